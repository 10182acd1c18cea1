package tr.com.velriza.dictionaries;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.branding.BrandConfig;
import com.evrivo.core.AppUtils;

/**
 * About page of the app (the catalog's "about" block): names, version, web, support and legal
 * lines filled into the container template. Links open outside the app.
 */
public class AboutFragment extends Fragment
{
	private WebView webView;

	/**
	 * A template may be the name of a string resource holding the localized HTML; any other
	 * template is HTML already.
	 */
	public static String localizeTemplate(Context context, String template)
	{
		if (TextUtils.isEmpty(template))
		{
			return "";
		}
		int id = context.getResources().getIdentifier(template, "string", context.getPackageName());
		return id != 0 ? context.getString(id) : template;
	}

	/**
	 * Fills the catalog fields into the template and makes a complete page of it.
	 */
	public static String buildTemplate(Context context, String template)
	{
		DictionaryCatalog catalog = DictionaryCatalog.getInstance();
		String html = template
				.replace("${name}", emptyIfNull(catalog.getName()))
				.replace("${version}", versionName(context))
				.replace("${web}", emptyIfNull(catalog.getWebUrl()))
				.replace("${developer_web}", emptyIfNull(catalog.getDeveloperWebUrl()))
				.replace("${support}", emptyIfNull(catalog.getSupportUrl()))
				.replace("${copyright}", emptyIfNull(catalog.getCopyright()))
				.replace("${faq}", emptyIfNull(catalog.getFaqUrl()))
				.replace("${provided}", emptyIfNull(catalog.getProvided()));
		html = BrandConfig.getInstance().localize(context, html);
		if (!html.contains("<html"))
		{
			html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>"
					+ html + "</body></html>";
		}
		return html;
	}

	private static String versionName(Context context)
	{
		try
		{
			return emptyIfNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	private static String emptyIfNull(String s)
	{
		return s == null ? "" : s;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.mabout_view, container, false);
		webView = (WebView) view.findViewById(R.id.about_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AboutWebViewClient(this));

		Context context = getActivity();
		Dictionary2 product = LaunchApplication.getCurrentProduct();
		String template = localizeTemplate(context, DictionaryCatalog.getInstance().getContainer())
				.replace("${product_name}", product != null
						? Html.fromHtml(product.getNamesJoined(" ")).toString()
						: emptyIfNull(DictionaryCatalog.getInstance().getName()))
				.replace("${product_report_subject}", AppUtils.buildVersionString(context, product));
		webView.loadDataWithBaseURL("about:///", buildTemplate(context, template), "text/html", "UTF-8", null);

		// Test runs reach the first two links through two nearly invisible buttons.
		if (DeviceHelper.isOverride())
		{
			LinearLayout testButtons = (LinearLayout) view.findViewById(R.id.about_test_buttons);
			Button first = new Button(context);
			first.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
			first.setAlpha(0.01f);
			first.setContentDescription("openLinkFirst");
			first.setOnClickListener(new JsLinkClickListener(this, webView));
			Button second = new Button(context);
			second.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
			second.setAlpha(0.01f);
			second.setContentDescription("openLinkSecond");
			second.setOnClickListener(new AboutWebClickListener(this, webView));
			testButtons.addView(first);
			testButtons.addView(second);
		}
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		ThemeChooser themes = BrandConfig.getInstance().getEngineHolder();
		if (themes != null)
		{
			themes.applyBackground(false, webView);
		}
	}
}
