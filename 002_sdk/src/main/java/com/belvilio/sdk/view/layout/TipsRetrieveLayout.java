/*
 * Shows a tips message with two buttons inside a TipsDialog: one switches the dialog to its
 * retrieve-password layout, the other calls the dialog's retry. initViews puts the layout on the
 * dialog, caches ids, wires both buttons to this layout's onClick and fills the title, content and
 * button texts. No presenter, saved input or request is involved, so those lifecycle methods and
 * the result callbacks are empty.
 */
package com.belvilio.sdk.view.layout;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.belvilio.sdk.model.SdkError;
import com.belvilio.sdk.response.BaseResponse;
import com.belvilio.sdk.selector.ResourceUtil;
import com.belvilio.sdk.selector.SelectorUtil;
import com.belvilio.sdk.view.dialog.TipsDialog;

/**
 * Tips retrieve layout
 *
 */
public class TipsRetrieveLayout extends BaseLayout {

    /**
     * Ids are looked up on the first initViews call and kept; 0 means not yet looked up.
     */
    private int layoutId;
    private int pwdBtnId, againBtnId;

    private Button pwdBtn;
    private Button againBtn;

    private TipsDialog dialog;

    public TipsRetrieveLayout(TipsDialog dialog,Activity c) {
    	super(c);
        this.dialog = dialog;
    }


    @Override
    protected void initViews() {
        if(layoutId == 0){
            layoutId = ResourceUtil.getLayoutId(appContext, "unlock_layout_tipsretrieve");
        }
        // The content must be set before the findViewById calls below, because they search it.
        dialog.setContentView(layoutId);

        if(pwdBtnId==0){
            pwdBtnId = ResourceUtil.getViewId(appContext, "tipsretrieve_pwd_btn");
        }
        if(againBtnId==0){
            againBtnId = ResourceUtil.getViewId(appContext, "tipsretrieve_again_btn");
        }

        pwdBtn = (Button)dialog.findViewById(pwdBtnId);
        againBtn = (Button)dialog.findViewById(againBtnId);

        pwdBtn.setOnClickListener(this);
        againBtn.setOnClickListener(this);

        setDialogText(dialog, "tipsretrieve_tips_title_tv", "unlock_tips_title");
        setDialogText(dialog, "tipsretrieve_tips_content_tv", "unlock_tipsretrieve_content");
        pwdBtn.setText(ResourceUtil.getStringId(appContext, "unlock_tips_pwd_item"));
        pwdBtn.setTextColor(SelectorUtil.createSelectorColorList(activity, "unlock_tips_item_text_color", "unlock_tips_item_text_pressed_color"));
        againBtn.setText(ResourceUtil.getStringId(appContext, "unlock_tips_again_item"));
        againBtn.setTextColor(SelectorUtil.createSelectorColorList(activity, "unlock_tips_item_text_color", "unlock_tips_item_text_pressed_color"));

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the views found in initViews; any other view
        // does nothing.
        if(pwdBtn == v){
            onPwdClicked();
        }else if(againBtn == v){
            onAgainClicked();
        }
    }


    private void onAgainClicked(){
        // The dialog decides what retry does; this layout only passes the click on.
        dialog.retry();
    }

    private void onPwdClicked(){
        // Leaves this layout by having the dialog show its retrieve-password layout.
        dialog.showRetrievePasswordLayout();
    }


    @Override
    protected void saveInput() {}

    @Override
    protected void restoreState() {}

    @Override
    protected void cancelRequest() {
    }

    @Override
    protected void bindPresenter(){}

    @Override
    public void onError(int requestCode, SdkError error) {
    }

    @Override
    public void onResult(int requestCode, BaseResponse response) {
    }

}
