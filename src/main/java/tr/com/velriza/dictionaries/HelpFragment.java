/*
 * Loads the catalog's help address into a WebView with JavaScript on, through a HelpWebViewClient
 * bound to this fragment. Each time the fragment starts, it paints the brand theme's background
 * behind the page.
 */
package tr.com.velriza.dictionaries;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrivo.branding.BrandConfig;

/**
 * Help page: the help address of the catalog ("info"/"help") in a web view; links in it open
 * outside the app.
 */
public class HelpFragment extends Fragment
{
	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.mabout_view, container, false);
		webView = (WebView) view.findViewById(R.id.about_web);
		// Set before loadUrl so the first load already runs with scripts allowed.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new HelpWebViewClient(this));
		String url = DictionaryCatalog.getInstance().getHelpUrl();
		// With a null or empty address nothing is loaded, and the view stays blank rather than
		// failing.
		if (!TextUtils.isEmpty(url))
		{
			webView.loadUrl(url);
		}
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Runs in onStart, not only once, so a theme chosen elsewhere shows when the user comes
		// back. With no theme holder, the WebView keeps its own background.
		ThemeChooser themes = com.evrivo.branding.BrandConfig.getInstance().getEngineHolder();
		if (themes != null)
		{
			themes.applyBackground(false, webView);
		}
	}
}
