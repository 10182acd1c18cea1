/*
 * Dialog for entering a four-part registration serial: six characters followed by three groups of
 * five digits. Text watchers move focus to the next field when one fills, and keep the OK button
 * enabled only for a complete serial. On a configuration change the activity calls onComplete,
 * which saves texts, focus and button state in a RotationState and rebuilds the views from it.
 * Dismissing unregisters that callback.
 */
package tr.com.velriza.dictionaries.registration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torvibex.ActionBarActivity;
import com.torvibex.Callback;
import com.evrivo.branding.BrandConfig;

import tr.com.velriza.dictionaries.R;

public final class EnterSerialDialog extends Dialog implements DialogInterface.OnDismissListener, TextWatcher, Callback {
    
    /**
     * Host activity; the submit listeners also pass it to Dialogs.checkSerialNumber.
     */
    final ActionBarActivity activity;
    EditText                part1;
    EditText                part2;
    EditText                part3;
    EditText                part4;
    TextView                okButton;
    
    public EnterSerialDialog(ActionBarActivity act) {
        super(act, R.style.ContainerDialogTheme);
        activity = act;
        
        // Paired with removeConfigListener in onDismiss.
        activity.addConfigListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
        setupViews(null);
    }
    
    /**
     * Builds the frame and fields from scratch. A null state means first display; otherwise texts,
     * focus and the OK state are restored from the snapshot.
     */
    private void setupViews(RotationState currentInstanceState) {
        View frame = LayoutInflater.from(activity).inflate(R.layout.dlg_enter_serial_frame, null);
        
        TextView title = (TextView) frame.findViewById(R.id.title);
        title.setText(R.string.shdd_register);
        okButton = (TextView) frame.findViewById(R.id.ok);
        ((TextView) frame.findViewById(R.id.cancel)).setOnClickListener(new CancelClickListener(this));
        
        // On first display the OK listener is attached when the dialog shows. A rebuild attaches
        // it directly and copies the saved enabled state.
        if (currentInstanceState == null) {
            setOnShowListener(new ShowListener(this));
        } else {
            okButton.setOnClickListener(new SubmitClickListener(this));
            currentInstanceState.restoreOkButton(okButton);
        }
        
        // The field layout comes from BrandConfig, so it must contain views with the ids part1 to
        // part4.
        View scrollContent = LayoutInflater.from(activity).inflate(BrandConfig.getInstance().registerLayout(), null);
        
        part1 = (EditText) scrollContent.findViewById(R.id.part1);
        part1.setNextFocusDownId(R.id.part2);
        part1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // part1 takes letters shown in capitals, while the other three parts are numeric.
        part1.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        part1.setText("");
        
        part2 = (EditText) scrollContent.findViewById(R.id.part2);
        part2.setNextFocusDownId(R.id.part3);
        part2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        part2.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        part3 = (EditText) scrollContent.findViewById(R.id.part3);
        part3.setNextFocusDownId(R.id.part4);
        part3.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        part3.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        part4 = (EditText) scrollContent.findViewById(R.id.part4);
        part4.setImeOptions(EditorInfo.IME_ACTION_DONE);
        part4.setInputType(InputType.TYPE_CLASS_NUMBER);
        part4.setOnEditorActionListener(new EditorActionListener(this));
        part4.addTextChangedListener(this);
        
        // Restoring before the part1 to part3 watchers are added keeps restored text from moving
        // focus. part4 already notifies this dialog, which only updates the OK button.
        if (currentInstanceState != null) {
            EditText[] fields = new EditText[] { part1, part2, part3, part4 };
            currentInstanceState.restoreTexts(fields);
        }
        
        part1.addTextChangedListener(new PartOneWatcher(this));
        part1.addTextChangedListener(this);
        
        part2.addTextChangedListener(new PartTwoWatcher(this));
        part2.addTextChangedListener(this);
        
        part3.addTextChangedListener(new PartThreeWatcher(this));
        part3.addTextChangedListener(this);
        
        // Old content is removed so that a rebuild leaves only the new fields in the scroll
        // container.
        ViewGroup scroll = (ViewGroup) frame.findViewById(R.id.scroll);
        scroll.removeAllViews();
        scroll.addView(scrollContent);
        
        setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        updateOkButton();
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    
    /**
     * okButton is null only until the first setupViews assigns it.
     */
    final void updateOkButton() {
        if (okButton != null) {
            okButton.setEnabled(isSerialComplete());
        }
    }
    
    /**
     * Example: "AB12CD", "12345", "67890", "11111" is complete; any field one character short or
     * long is not.
     */
    final boolean isSerialComplete() {
        return part1.length() == 6 && part2.length() == 5 && part3.length() == 5 && part4.length() == 5;
    }
    
    /**
     * Runs through the activity's config listener. The snapshot must be taken from the old views
     * before setupViews replaces them.
     */
    @Override
    public void onComplete() {
        EditText[] texts = new EditText[] { part1, part2, part3, part4 };
        RotationState state = new RotationState(this, okButton, texts);
        setupViews(state);
    }
    
    @Override
    public void onDismiss(DialogInterface d) {
        activity.removeConfigListener(this);
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
