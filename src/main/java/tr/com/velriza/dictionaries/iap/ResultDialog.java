/*
 * Shows a result message in a cancelable dialog with an OK button, optionally followed by a
 * bracketed source in faded text. OK dismisses the dialog. A back-cancel notifies the callback
 * once through the cancel listener, which clears it; any other dismiss notifies it through the
 * dismiss listener. Touching outside does not close the dialog. setMovementMethod and setCallback
 * return the dialog so calls can be chained.
 */
package tr.com.velriza.dictionaries.iap;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tr.com.velriza.dictionaries.R;

public final class ResultDialog extends Dialog {

	public ResultDialog(
			Activity _activity,
			CharSequence _message) {
		this(_activity, _message, null);
	}

	public ResultDialog(
			Activity _activity,
			CharSequence _message,
			String _source) {
		super(_activity, R.style.ContainerDialogTheme);
		
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		setOnCancelListener(new ResultCancelListener(this));
		
		setOnDismissListener(new ResultDismissListener(this));
		
		View view;
		view = LayoutInflater.from(_activity).inflate(R.layout.ivs_result, null);
		
		// The title is always null here, so the title view is always hidden.
		String title = null;
		TextView textView;
		textView = (TextView) view.findViewById(R.id.title)	;
		if (!TextUtils.isEmpty(title))
		{
			textView.setText(title);
		}		
		textView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		
		message = (TextView) view.findViewById(R.id.message);
		if (_source != null)
		{
			final String sourceText = "[" + _source + "]";
			
			SpannableStringBuilder builder;
			// The source follows a space; lastIndexOf finds the trailing copy even if the message
			// itself holds the same bracketed text.
			builder = new SpannableStringBuilder(_message + " " + sourceText);
			
			// The source is shown in the message color at half its alpha.
			int start = builder.toString().lastIndexOf(sourceText);
			// For a text color of 0xFF336699 the alpha is 255, half is 127.5 truncated to 127
			// (0x7F), giving 0x7F336699.
			builder.setSpan(
					new ForegroundColorSpan(
							(((int) (0.5 * ((message.getCurrentTextColor() >>> 24) & 0xFF))) << 24)
						  | (0x00FFFFFF & message.getCurrentTextColor())), 
					start, 
					start + sourceText.length(), 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The spanned builder replaces the plain message so that the faded span is shown.
			_message = builder;
		}
			
		message.setText(_message);

		view.findViewById(R.id.ok).setOnClickListener(new ResultOkListener(this));
		
		setContentView(
				view, 
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	public ResultDialog setMovementMethod(
			MovementMethod _value) {
		message.setMovementMethod(_value);
		return this;
	}
	
	public ResultDialog setCallback(
			ResultCallback _value) {
		callback = _value;
		return this;
	}
	
	/**
	 * Package-visible so the listeners can read it and the cancel listener can clear it.
	 */
	ResultCallback callback;
	private TextView message;
}
