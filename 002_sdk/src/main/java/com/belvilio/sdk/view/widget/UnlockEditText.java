/*
 * Compound input made of an icon, an EditText and an operation icon. Its behavior depends on a
 * mode string ("none", "drop" or "password") that comes from the "operation" attribute or from
 * refreshOperation. In password mode the icon toggles masking, and focus changes mask or unmask
 * the text. In drop mode a click animates the icon, hides the keyboard and reports to an
 * OnEtDropListener; the host later calls closeDropOn to play the reverse animation. Text edits
 * reach onTextChanged, which drives either the auto-password logic or the drop text listener.
 */
package com.belvilio.sdk.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SoftKeyboardUtil;
import com.belvilio.sdk.util.Logger;

public class UnlockEditText extends RelativeLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    public static final String OPERATION_TYPE_NONE = "none";
    public static final String OPERATION_TYPE_DROP = "drop";
    public static final String OPERATION_TYPE_PASSWORD = "password";


    private Context context;

    private ImageView iconView;
    private EditText editText;
    private ImageView operationView;
    private OnEtDropListener dropListener;

    /**
     * Stays null until setOperation runs. Every mode check compares against the three constants,
     * so an unknown string makes clicks and edits do nothing.
     */
    private String operationType;
    private boolean dropOpen;
    /**
     * True while the text is shown unmasked; togglePassword reads it to pick the next state.
     */
    private boolean passwordVisible;
    /**
     * Saved so setPwdOn can put the hint back after setPwdOff blanks it.
     */
    private String hint;

    private Animation dropToTopAnim;
    private Animation dropToDownAnim;

    private OnEtFocusChangeListener focusChangeListener;

    /**
     * Used only to hide the soft keyboard in performDrop; it stays null until setActivity is
     * called.
     */
    Activity mAct;
    /**
     * While true, the operation icon is hidden and every edit in password mode masks the text,
     * until the text is cleared.
     */
    boolean isAutoPwd = false;
    private OnDropTextChangedListener dropTextChangedListener;


    /**
     * Instances created in code pass null attributes, so no XML values override the defaults set
     * in initView.
     */
    public UnlockEditText(Context context) {
        this(context, null);

    }


    public UnlockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAct = null;
        this.context = context;
        initView(context, attrs);
    }

    /**
     * Inflates the layout into this view itself and finds the three children by resource name. It
     * then wires the click and focus listeners and applies the styleable attributes, whose indices
     * ResourceUtil resolves by name.
     */
    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "unlock_view_edittext"), this, true);
        int iconId = ResourceUtil.getViewId(context, "unlock_edit_icon_iv");
        int editId = ResourceUtil.getViewId(context, "unlock_edit_et");
        int operationId = ResourceUtil.getViewId(context, "unlock_edit_operation_iv");
        iconView = view.findViewById(iconId);
        editText = view.findViewById(editId);
        operationView = view.findViewById(operationId);
        operationView.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
        // Default hint, kept for the password toggle too; a non-empty "hint" attribute below replaces it.
        hint = this.context.getString(ResourceUtil.getStringId(this.context, "unlock_password_et_hint"));
        editText.setHint(hint);
        //获取属性
        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, ResourceUtil.getStyleableAttrs(context), 0, 0);
        try {
            Drawable iconDrawable = typedArray.getDrawable(ResourceUtil
                    .getStyleableIndex("icon"));
            if (iconDrawable != null) {
                iconView.setImageDrawable(iconDrawable);
            }
            // Only the value "password" changes the input type; any other value keeps the type
            // from the layout.
            String inputType = typedArray.getString(ResourceUtil.getStyleableIndex("input_type"));
            if (OPERATION_TYPE_PASSWORD.equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            String hintText = typedArray.getString(ResourceUtil.getStyleableIndex("hint"));
            if (!TextUtils.isEmpty(hintText)) {
                hint = hintText; //记录用于密码状态切换
                editText.setHint(hintText);
            }
            String operationText = typedArray.getString(ResourceUtil
                    .getStyleableIndex("operation"));
            if (!TextUtils.isEmpty(operationText)) {
                setOperation(operationText);
            }
        } finally {
            typedArray.recycle(); // TypedArray对象被复用
        }
    }

    /**
     * Stores the mode and adjusts the icon. Drop swaps the image and keeps its visibility,
     * password swaps the image and forces it visible, and none hides it. Only drop and password
     * register this view as a text watcher, so onTextChanged runs only after one of them has been
     * set.
     */
    private void setOperation(String operation) {
        operationType = operation;
        operationView.setOnClickListener(this);
        if (OPERATION_TYPE_DROP.equals(operation)) {
            operationView.setImageResource(ResourceUtil.getDrawableId(context, "unlock_drop"));
            editText.addTextChangedListener(this);
        } else if (OPERATION_TYPE_PASSWORD.equals(operation)) {
            editText.addTextChangedListener(this);
            operationView.setImageResource(ResourceUtil.getDrawableId(context, "unlock_password_visible"));
            operationView.setVisibility(VISIBLE);
        } else if (OPERATION_TYPE_NONE.equals(operation)) {
            operationView.setVisibility(GONE);
        }
    }

    /**
     * Clears any fill-after drop animation first, so the icon does not stay at its animated end
     * state under the new mode.
     */
    public void refreshOperation(String operation) {
        clearViewAnimation(operationView);
        setOperation(operation);
    }

    /**
     * Hides the operation icon and arms the auto-password branch of onTextChanged. cancelAutoPwd
     * undoes both when the text is cleared.
     */
    public void setAutoPwdOn() {
        isAutoPwd = true;
        operationView.setVisibility(GONE);

    }

    private void cancelAutoPwd() {
        isAutoPwd = false;
        operationView.setVisibility(VISIBLE);
    }

    /**
     * Replaces every existing input filter with a single length filter; for example, 6 keeps input
     * to six characters.
     */
    public void setInputMaxLength(int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public void setInputText(String text) {
        editText.setText(text);
        moveCursorToEnd();
    }

    /**
     * Unmasks the text without changing the icon. Setting passwordVisible to true makes the next
     * toggle mask again.
     */
    public void setInputTypeText() {
        passwordVisible = true;
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void setInputHint(String hint) {
        this.hint = hint;
        editText.setHint(hint);
    }

    public void setActivity(Activity act) {
        mAct = act;
    }

    public void setOnEtFocusChangeListener(OnEtFocusChangeListener focusChangeListener)
    {
        this.focusChangeListener = focusChangeListener;
    }

    public void setOnEtDropListener(OnEtDropListener dropListener) {
        this.dropListener = dropListener;
    }
    public void requestEtFocus()
    {
        editText.requestFocus();
    }
    /**
     * Acts only in password mode. It shows plain text with the visible icon, then moves the cursor
     * to the end because the input type change can move it.
     */
    public void setPwdOn()
    {
        if (OPERATION_TYPE_PASSWORD.equals(operationType))
        {
            passwordVisible = true;
            operationView.setImageResource(ResourceUtil.getDrawableId(context, "unlock_password_visible"));
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            // Restores the saved hint because setPwdOff blanked it.
            setInputHint(hint);
            moveCursorToEnd();
        }
    }
    /**
     * Acts only in password mode. It masks the text, shows the hidden icon and blanks the hint,
     * which setPwdOn later restores from the saved field.
     */
    public void setPwdOff()
    {
        if (OPERATION_TYPE_PASSWORD.equals(operationType))
        {
            passwordVisible = false;
            operationView.setImageResource(ResourceUtil.getDrawableId(context, "unlock_password_unvisible"));
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setHint("");
            moveCursorToEnd();
        }
    }

    /**
     * Puts the cursor after the last character, for example at index 3 for "abc". Empty text is
     * skipped.
     */
    private void moveCursorToEnd() {
        String contentText = editText.getText().toString();
        if (!TextUtils.isEmpty(contentText)) {
            if (contentText.length() > 0) {
                editText.setSelection(editText.getText().toString().length());
            }
        }
    }

    /**
     * Notifies the host first. In password mode it then masks on focus gain, and on focus loss
     * with empty text it unmasks so the restored hint is readable. In other modes only the
     * listener call has an effect.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.logError("onFocusChange -> "+hasFocus);
        if (null != focusChangeListener)
        {
            focusChangeListener.onEtFocusChange(this, hasFocus);
        }
        if (hasFocus)
        {
            setPwdOff();
        }else
        {
            Logger.logError("getInputText = "+getInputText());
            if (TextUtils.isEmpty(getInputText())) {
                setPwdOn();
            }

        }
    }

    @Override
    public void onClick(View v) {
        onOperationClick();
    }

    private void onOperationClick() {
        if (OPERATION_TYPE_PASSWORD.equals(operationType)) {
            togglePassword();
        } else if (OPERATION_TYPE_DROP.equals(operationType)) {
            performDrop();
        }
    }

    private void togglePassword() {
        if (passwordVisible) {
            setPwdOff();
        } else {
            setPwdOn();
        }
    }

    /**
     * Runs only when a drop listener is set. Because dropOpen is set true just before the check,
     * the upward animation plays. The 100 ms sleep pauses the calling thread between the keyboard
     * hide request and the listener call.
     */
    private void performDrop() {
        //模拟弹出事件的展开与收回
        if (dropListener != null) {
            dropOpen = true;
            if (dropOpen && operationView != null) {
                startDropAnimation(operationView);
            } else {
                startDropBackAnimation(operationView);
            }
            if (null != mAct) {
                SoftKeyboardUtil.hideKeyboard(mAct);
            } else {
                Logger.logError("softKeyboard_hide = mAct == null");
            }
            try {
                Thread.sleep(100l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dropListener.onEtDrop(this, dropOpen);
        }
    }

    /**
     * Called by the host when its drop content closes; it resets the state and plays the downward
     * animation.
     */
    public void closeDropOn() {
        dropOpen = false;
        if (!dropOpen && operationView != null) {
            startDropBackAnimation(operationView);
        }
    }


    /**
     * Clears any running animation, then starts the cached upward animation. Fill-after keeps the
     * icon at its end state until the reverse animation replaces it.
     */
    private void startDropAnimation(View view) {
        clearViewAnimation(view);
        if (dropToTopAnim == null) {
            dropToTopAnim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "unlock_edittext_dorp_totop"));
            dropToTopAnim.setInterpolator(new LinearInterpolator());
            dropToTopAnim.setFillAfter(true);
        }
        view.startAnimation(dropToTopAnim);
    }

    private void startDropBackAnimation(View view) {
        clearViewAnimation(view);
        if (dropToDownAnim == null) {
            dropToDownAnim = AnimationUtils.loadAnimation(context, ResourceUtil.getAnimId(context, "unlock_edittext_dorp_todown"));
            dropToDownAnim.setInterpolator(new LinearInterpolator());
            dropToDownAnim.setFillAfter(true);
        }
        view.startAnimation(dropToDownAnim);
    }


    private void clearViewAnimation(View view) {
        if (null != view) {
            view.clearAnimation();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * In auto-password mode, clearing all the text (an empty result with nothing inserted) ends
     * auto mode and shows plain text, while any other edit masks it; typing "a" into an empty
     * field gives count 1 and masks. In drop or none mode, the listener fires only when text
     * remains and characters were removed or inserted. Deleting one character of "ab" gives before
     * 1 and notifies, while deleting the last character leaves empty text and does not.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (OPERATION_TYPE_PASSWORD.equals(operationType) && isAutoPwd) {
            if (TextUtils.isEmpty(s) && count == 0) { //清除输入
                cancelAutoPwd();
                setInputTypeText();
            } else {
                setPwdOff();
            }
        } else if (OPERATION_TYPE_DROP.equals(operationType) || OPERATION_TYPE_NONE.equals(operationType)) {
            if (!TextUtils.isEmpty(s)) {
                if ((before > 0 || count > 0) && null != dropTextChangedListener) {
                    dropTextChangedListener.onTextChanged();
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setDropEtTextChangedListener(OnDropTextChangedListener textChangedListener) {
        dropTextChangedListener = textChangedListener;
    }

    /**
     * Receives this widget, not the inner EditText, along with the open state; performDrop always
     * passes true.
     */
    public interface OnEtDropListener {
        void onEtDrop(View view, boolean isOpen);
    }

    public interface OnDropTextChangedListener {
        void onTextChanged();
    }

    public interface OnEtFocusChangeListener {
        void onEtFocusChange(View view, boolean hasFocus);
    }
}
