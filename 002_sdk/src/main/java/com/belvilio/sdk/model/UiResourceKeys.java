/*
 * Declares only public static final String constants: colour keys first, then for each screen a
 * layout key such as "unlock_layout_login" next to the keys of its parts, plus other keys, one of
 * them marked as a style. Many values are the field name in snake case behind an "unlock_" prefix,
 * while the parts of a layout take the screen name as their prefix instead. Every initializer is a
 * string literal, so each field is a compile-time constant that Java copies into the classes using
 * it; changing a value means recompiling those classes too.
 */
package com.belvilio.sdk.model;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance holds
 * nothing of its own because every member is static.
 */
public class UiResourceKeys {

    /** 颜色 */
    public static final String transparent = "unlock_transparent";
    /**
     * Colour keys with a pressed form pair a base key with one ending in "_pressed", as switchTvBg
     * does with switchTvBgPressed; pressedOrange differs because its value puts "pressed" before
     * "orange", so a pressed name cannot always be made by adding a suffix.
     */
    public static final String white = "unlock_white";
    public static final String orange = "unlock_orange";
    public static final String pressedOrange = "unlock_pressed_orange";
    /**
     * termBeginPressedColor puts "pressed" between "begin" and "color", and the tips-item,
     * term-click and title-unfocus pairs below do the same, so these pairs also break the suffix
     * rule.
     */
    public static final String termBeginColor = "unlock_term_begin_color";
    public static final String termBeginPressedColor = "unlock_term_begin_pressed_color";
    public static final String switchTvBg = "unlock_switch_tv_bg";
    public static final String switchTvBgPressed = "unlock_switch_tv_bg_pressed";
    public static final String tipsItemTextColor = "unlock_tips_item_text_color";
    public static final String tipsItemTextPressedColor = "unlock_tips_item_text_pressed_color";
    public static final String termClickColor = "unlock_term_click_color";
    public static final String termClickPressedColor = "unlock_term_click_pressed_color";
    public static final String titleUnfocusTextColor = "unlock_title_unfocus_text_color";
    public static final String titleUnfocusTextPressedColor = "unlock_title_unfocus_text_pressed_color";
    /**
     * Both pay-choose colour keys share the "unlock_pay_choose_title_" stem with
     * payChooseTitleText, declared much later; that one is a separate key ending in "_text" rather
     * than "_text_color".
     */
    public static final String payChooseTitleBgColor = "unlock_pay_choose_title_bg_color";
    public static final String payChooseTitleTextColor = "unlock_pay_choose_title_text_color";

    /**
     * These six title keys all begin "unlock_title_"; viewTitle, the last field in the class, uses
     * the "unlock_view_" form shared by viewTermservice, viewEdittext and viewOrderinfoItem.
     */
    public static final String titleLl = "unlock_title_ll";
    public static final String titleLeftLl = "unlock_title_left_ll";
    public static final String titleRightLl = "unlock_title_right_ll";
    public static final String titleTextTv = "unlock_title_text_tv";
    public static final String titleLeftIv = "unlock_title_left_iv";
    public static final String titleRightIv = "unlock_title_right_iv";
    /**
     * The term keys overlap in wording. termClick, termClickIv and termClickTv differ only in
     * their endings, as do termHintBegin and termHintBeginTv. tvHintBegin, tvClick and tvHintEnd
     * hold short values with no "unlock_" prefix, so refer to each key through its field.
     */
    public static final String termClick = "unlock_term_click";
    public static final String viewTermservice = "unlock_view_termservice";
    public static final String termClickIv = "unlock_term_click_iv";
    public static final String termHintBeginTv = "unlock_term_hint_begin_tv";
    public static final String termClickTv = "unlock_term_click_tv";
    public static final String termHintBegin = "unlock_term_hint_begin";
    public static final String termUnclicked = "unlock_term_unclicked";
    public static final String termClicked = "unlock_term_clicked";
    /**
     * viewEdittext starts the edit-field keys: an icon, the field, an operation Iv, then the
     * password hint, drop and two password visibility keys whose values end "visible" and
     * "unvisible".
     */
    public static final String viewEdittext = "unlock_view_edittext";
    public static final String editIconIv = "unlock_edit_icon_iv";
    public static final String editEt = "unlock_edit_et";
    public static final String editOperationIv = "unlock_edit_operation_iv";
    public static final String passwordEtHint = "unlock_password_et_hint";
    public static final String drop = "unlock_drop";
    public static final String passwordVisible = "unlock_password_visible";
    public static final String passwordUnvisible = "unlock_password_unvisible";
    /**
     * Both edittext_dorp keys spell "dorp" in the field and the value, and string keys match
     * character for character, so any lookup must use that spelling.
     */
    public static final String edittextDorpTotop = "unlock_edittext_dorp_totop";
    public static final String edittextDorpTodown = "unlock_edittext_dorp_todown";
    public static final String viewOrderinfoItem = "unlock_view_orderinfo_item";
    public static final String orderinfoItemLl = "unlock_orderinfo_item_ll";
    /**
     * icon holds the bare word "icon". hint, operation, inputType, titleContent, leftImage,
     * rightImage, keyName, keyValue, itemName and itemValue below are bare in the same way, so
     * only the field name ties them to this class.
     */
    public static final String icon = "icon";

    /**
     * autologinTvLoggingin ("unlock_autologin_tv_loggingin") is a different key from
     * autologinLogginginTv ("autologin_loggingin_tv") further down: the words are reordered and
     * only one has the prefix. autologinTvNickname and autologinNicknameTv, and loginfoTvTitle and
     * loginfoTitleTv, differ in the same way.
     */
    public static final String autologinTvLoggingin = "unlock_autologin_tv_loggingin";
    public static final String loadingRotate = "unlock_loading_rotate";
    /**
     * A layout key of the form "unlock_layout_x" is followed by keys whose values begin "x_" with
     * no "unlock_", here the editnewpwd keys; the keys after them, such as mail and mailContent,
     * go back to the "unlock_" prefix.
     */
    public static final String layoutEditnewpwd = "unlock_layout_editnewpwd";
    public static final String editnewpwdBackIv = "editnewpwd_back_iv";
    public static final String editnewpwdInputpasswordEt = "editnewpwd_inputpassword_et";
    public static final String editnewpwdConfirmpasswordEt = "editnewpwd_confirmpassword_et";
    public static final String editnewpwdBindingemailTv = "editnewpwd_bindingemail_tv";
    public static final String editnewpwdConfirmchangeBtn = "editnewpwd_confirmchange_btn";
    public static final String editnewpwdTitleTv = "editnewpwd_title_tv";
    public static final String editnewpwdMailTv = "editnewpwd_mail_tv";
    public static final String mail = "unlock_mail";
    public static final String mailContent = "unlock_mail_content";
    /**
     * This value spells "comfirmchange" while editnewpwdConfirmchangeBtn spells "confirmchange";
     * they are two distinct keys, and neither spelling matches the other.
     */
    public static final String editnewpwdBtnComfirmchange = "unlock_editnewpwd_btn_comfirmchange";

    public static final String layoutWebthirdpay = "unlock_layout_webthirdpay";
    public static final String webthirdpayTitleview = "webthirdpay_titleview";
    public static final String webthirdpayWebview = "webthirdpay_webview";
    public static final String webthirdpayWebviewChild = "webthirdpay_webview_child";
    /**
     * layoutTipsretrieve has two buttons plus title and content Tv keys; tipsTitle,
     * tipsretrieveContent, tipsPwdItem and tipsAgainItem follow with "unlock_" values built from
     * the same words.
     */
    public static final String layoutTipsretrieve = "unlock_layout_tipsretrieve";
    public static final String tipsretrievePwdBtn = "tipsretrieve_pwd_btn";
    public static final String tipsretrieveAgainBtn = "tipsretrieve_again_btn";
    public static final String tipsretrieveTipsTitleTv = "tipsretrieve_tips_title_tv";
    public static final String tipsretrieveTipsContentTv = "tipsretrieve_tips_content_tv";
    public static final String tipsTitle = "unlock_tips_title";
    public static final String tipsretrieveContent = "unlock_tipsretrieve_content";
    public static final String tipsPwdItem = "unlock_tips_pwd_item";
    public static final String tipsAgainItem = "unlock_tips_again_item";
    public static final String orderinfoItemNameTv = "unlock_orderinfo_item_name_tv";
    public static final String orderinfoItemValueTv = "unlock_orderinfo_item_value_tv";
    /**
     * web ("unlock_web") is followed by web_ keys the way a layout key is, although its value
     * lacks the word "layout"; webBack and webBackPressed further down also use the "unlock_web_"
     * stem.
     */
    public static final String web = "unlock_web";
    public static final String webTitleview = "web_titleview";
    public static final String webPb = "web_pb";
    public static final String webWebview = "web_webview";
    /**
     * layoutAccountbinding lists register and login Tv keys, user name and password Et keys, a
     * login button, a term Tv and a back-to-game Tv; the prefixed keys that follow, up to
     * bindingTvBack, belong to no layout group.
     */
    public static final String layoutAccountbinding = "unlock_layout_accountbinding";
    public static final String accountbindingRegisterTv = "accountbinding_register_tv";
    public static final String accountbindingUsernameEt = "accountbinding_username_et";
    public static final String accountbindingPwdEt = "accountbinding_pwd_et";
    public static final String accountbindingLoginBtn = "accountbinding_login_btn";
    public static final String accountbindingTermTv = "accountbinding_term_tv";
    public static final String accountbindingBacktogameTv = "accountbinding_backtogame_tv";
    public static final String accountbindingLoginTv = "accountbinding_login_tv";
    public static final String loginTvTitle = "unlock_login_tv_title";
    public static final String registerTvTitle = "unlock_register_tv_title";
    // edittext个性hint
    public static final String userEtHint = "unlock_user_et_hint";
    public static final String accountbindingButtonContent = "unlock_accountbinding_button_content";
    public static final String bindingTvBack = "unlock_binding_tv_back";
    /**
     * The four autologin parts are nickname, loading, unlock-account and logging-in keys;
     * autologinTvNickname and autologinTvUnlockAccount after them are the prefixed, reordered
     * forms of two of those names.
     */
    public static final String layoutAutologin = "unlock_layout_autologin";
    public static final String autologinNicknameTv = "autologin_nickname_tv";
    public static final String autologinLoadingIv = "autologin_loading_iv";
    public static final String autologinUnlockAccountTv = "autologin_unlock_account_tv";
    public static final String autologinLogginginTv = "autologin_loggingin_tv";
    public static final String autologinTvNickname = "unlock_autologin_tv_nickname";
    public static final String autologinTvUnlockAccount = "unlock_autologin_tv_unlock_account";
    public static final String hint = "hint";
    /**
     * payChooseContentText and payChooseOtherText sit here, apart from layoutPayChoose and
     * payChooseTitleText further down, but share their "unlock_pay_choose_" stem.
     */
    public static final String payChooseContentText = "unlock_pay_choose_content_text";
    public static final String payChooseOtherText = "unlock_pay_choose_other_text";
    /**
     * The payment_options keys describe three pay-type rows (amazon, google and other), each with
     * an Rl and a GoIv key, and two line keys named for the rows on either side of them.
     */
    public static final String layoutPaymentOptions = "unlock_layout_payment_options";
    public static final String paymentOptionsLayout = "payment_options_layout";
    public static final String paymentOptionsTitleTv = "payment_options_title_tv";
    public static final String paymentOptionsOrderDetailsLl = "payment_options_order_details_ll";
    public static final String paymentOptionsOrderDetailsNickNameItem = "payment_options_order_details_nick_name_item";
    public static final String paymentOptionsOrderDetailsTradeIdItem = "payment_options_order_details_trade_id_item";
    public static final String paymentOptionsOrderDetailsGameNameItem = "payment_options_order_details_game_name_item";
    public static final String paymentOptionsOrderDetailsRoleNameItem = "payment_options_order_details_role_name_item";
    public static final String paymentOptionsPayTypeLl = "payment_options_pay_type_ll";
    /**
     * paymentOptionsSeletorPayTypeTv keeps "seletor" in both field and value, so it must be
     * written that way wherever it is looked up.
     */
    public static final String paymentOptionsSeletorPayTypeTv = "payment_options_seletor_pay_type_tv";
    public static final String paymentOptionsPayTypeAmazonRl = "payment_options_pay_type_amazon_rl";
    public static final String paymentOptionsPayTypeAmazonGoIv = "payment_options_pay_type_amazon_go_iv";
    public static final String paymentOptionsAmazonToGoogleLine = "payment_options_amazon_to_google_line";
    public static final String paymentOptionsPayTypeGoogleRl = "payment_options_pay_type_google_rl";
    public static final String paymentOptionsPayTypeGoogleGoIv = "payment_options_pay_type_google_go_iv";
    public static final String paymentOptionsGoogleToOtherLine = "payment_options_google_to_other_line";
    public static final String paymentOptionsPayTypeOtherRl = "payment_options_pay_type_other_rl";
    public static final String paymentOptionsPayTypeOtherGoIv = "payment_options_pay_type_other_go_iv";
    /**
     * layoutRegister's parts are a login Tv, user name and password Et keys, a sign-up button and
     * a term Tv; registerRegisterTv, which has the same "register_" prefix, is declared far below,
     * next to googleOrder.
     */
    public static final String layoutRegister = "unlock_layout_register";
    public static final String registerLoginTv = "register_login_tv";
    public static final String registerUsernameEt = "register_username_et";
    public static final String registerPwdEt = "register_pwd_et";
    public static final String registerSignupBtn = "register_signup_btn";
    public static final String registerTermTv = "register_term_tv";
    public static final String layoutTipsprompt = "unlock_layout_tipsprompt";
    public static final String tipspromptTipsContentTv = "tipsprompt_tips_content_tv";
    public static final String tipspromptConfirmBtn = "tipsprompt_confirm_btn";
    public static final String tipspromptTipsTitleTv = "tipsprompt_tips_title_tv";
    public static final String tipspromptContent = "unlock_tipsprompt_content";
    public static final String buttonConfirm = "unlock_button_confirm";
    /**
     * layoutSwitchlogin has nickname, security-email, welcome and switch Tv keys, a switch Ll, two
     * security-email Ll keys with an Iv key named under the second, and a continue Bt.
     */
    public static final String layoutSwitchlogin = "unlock_layout_switchlogin";
    public static final String switchloginNicknameTv = "switchlogin_nickname_tv";
    public static final String switchloginSwitchLl = "switchlogin_switch_ll";
    public static final String switchloginSecurityEmailTextLl = "switchlogin_security_email_text_ll";
    public static final String switchloginSecurityEmailBtnLl = "switchlogin_security_email_btn_ll";
    public static final String switchloginSecurityEmailBtnLlIv = "switchlogin_security_email_btn_ll_iv";
    public static final String switchloginSecurityEmailTv = "switchlogin_security_email_tv";
    public static final String switchloginContinueBt = "switchlogin_continue_bt";
    public static final String switchloginWelcomeTv = "switchlogin_welcome_tv";
    public static final String switchloginSwitchTv = "switchlogin_switch_tv";
    public static final String welcome = "unlock_welcome";
    /**
     * The field is called switchKey because switch is a reserved word in Java and cannot be a
     * field name; its value still follows the usual form, "unlock_switch".
     */
    public static final String switchKey = "unlock_switch";
    public static final String selectbindingButtonContent = "unlock_selectbinding_button_content";
    /**
     * layoutPayChoose's parts are a google Rl, an other Ll and Tv, and title and content Tv keys;
     * payChooseTitleText comes next, while the content and other text keys were declared earlier.
     */
    public static final String layoutPayChoose = "unlock_layout_pay_choose";
    public static final String payChooseGoogleRl = "pay_choose_google_rl";
    public static final String payChooseOtherLl = "pay_choose_other_ll";
    public static final String payChooseOtherTv = "pay_choose_other_tv";
    public static final String payChooseTitleTv = "pay_choose_title_tv";
    public static final String payChooseContentTv = "pay_choose_content_tv";
    public static final String payChooseTitleText = "unlock_pay_choose_title_text";
    public static final String operation = "operation";
    /**
     * selectbindingDeclaration ("unlock_selectbinding_declaration") and selectbindingDeclarationTv
     * ("selectbinding_declaration_tv") are separate keys; the first is declared before its layout
     * group and the second inside it.
     */
    public static final String selectbindingDeclaration = "unlock_selectbinding_declaration";
    /**
     * The signupbinding parts match the accountbinding parts word for word except for the prefix
     * and the button, which is signup_btn here and login_btn there.
     */
    public static final String layoutSignupbinding = "unlock_layout_signupbinding";
    public static final String signupbindingLoginTv = "signupbinding_login_tv";
    public static final String signupbindingUsernameEt = "signupbinding_username_et";
    public static final String signupbindingPwdEt = "signupbinding_pwd_et";
    public static final String signupbindingSignupBtn = "signupbinding_signup_btn";
    public static final String signupbindingTermTv = "signupbinding_term_tv";
    public static final String signupbindingBacktogameTv = "signupbinding_backtogame_tv";
    public static final String signupbindingRegisterTv = "signupbinding_register_tv";
    public static final String signupbindingButtonContent = "unlock_signupbinding_button_content";
    /**
     * layoutLoginfo has a back Iv, Iv and Tv pairs for failed order, network state and abnormal
     * error, a scroll view, a content Tv, a confirm-copy button, and version-code, title and
     * version-name Tv keys.
     */
    public static final String layoutLoginfo = "unlock_layout_loginfo";
    public static final String loginfoBackIv = "loginfo_back_iv";
    public static final String loginfoFailedOrderIv = "loginfo_failed_order_iv";
    public static final String loginfoFailedOrderTv = "loginfo_failed_order_tv";
    public static final String loginfoNetworkStateIv = "loginfo_network_state_iv";
    public static final String loginfoNetworkStateTv = "loginfo_network_state_tv";
    public static final String loginfoAbnormalErrorIv = "loginfo_abnormal_error_iv";
    public static final String loginfoAbnormalErrorTv = "loginfo_abnormal_error_tv";
    public static final String loginfoScrollview = "loginfo_scrollview";
    public static final String loginfoContentTv = "loginfo_content_tv";
    public static final String loginfoConfirmcopyBtn = "loginfo_confirmcopy_btn";
    public static final String loginfoVersionCodeTv = "loginfo_version_code_tv";
    public static final String loginfoTitleTv = "loginfo_title_tv";
    public static final String loginfoVersionNameTv = "loginfo_version_name_tv";
    public static final String loginfoTvTitle = "unlock_loginfo_tv_title";
    public static final String googleOrder = "unlock_google_order";
    public static final String registerRegisterTv = "register_register_tv";
    public static final String signupButtonContent = "unlock_signup_button_content";
    /**
     * The selectbinding group has unlockgame, unlocksignup, facebook and google rows, each with an
     * Rl and a Tv key. Only the last three have a GoIv key, and only facebook and google have a
     * LinkV key. Prefixed "unlock_selectbinding_" keys for the same four words are declared after
     * them.
     */
    public static final String layoutSelectbinding = "unlock_layout_selectbinding";
    public static final String selectbindingAccountTv = "selectbinding_account_tv";
    public static final String selectbindingSwitchLl = "selectbinding_switch_ll";
    public static final String selectbindingUnlockgameRl = "selectbinding_unlockgame_rl";
    public static final String selectbindingUnlocksignupRl = "selectbinding_unlocksignup_rl";
    public static final String selectbindingFacebookRl = "selectbinding_facebook_rl";
    public static final String selectbindingGoogleRl = "selectbinding_google_rl";
    public static final String selectbindingFacebookLinkV = "selectbinding_facebook_link_v";
    public static final String selectbindingGoogleLinkV = "selectbinding_google_link_v";
    public static final String selectbindingContinueBt = "selectbinding_continue_bt";
    public static final String selectbindingWelcomeTv = "selectbinding_welcome_tv";
    public static final String selectbindingSwitchTv = "selectbinding_switch_tv";
    public static final String selectbindingUnlockgameTv = "selectbinding_unlockgame_tv";
    public static final String selectbindingUnlocksignupTv = "selectbinding_unlocksignup_tv";
    public static final String selectbindingFacebookTv = "selectbinding_facebook_tv";
    public static final String selectbindingGoogleTv = "selectbinding_google_tv";
    public static final String selectbindingDeclarationTv = "selectbinding_declaration_tv";
    public static final String selectbindingUnlocksignupGoIv = "selectbinding_unlocksignup_go_iv";
    public static final String selectbindingFacebookGoIv = "selectbinding_facebook_go_iv";
    public static final String selectbindingGoogleGoIv = "selectbinding_google_go_iv";
    public static final String selectbindingUnlockgame = "unlock_selectbinding_unlockgame";
    public static final String selectbindingUnlocksignup = "unlock_selectbinding_unlocksignup";
    public static final String selectbindingFacebook = "unlock_selectbinding_facebook";
    public static final String selectbindingGoogle = "unlock_selectbinding_google";
    // edittext 的输入模式
    public static final String inputType = "input_type";
    /**
     * These mailverificationcode title and contact-customer keys come well before
     * layoutMailverificationcode and its other parts, so a rename of that group has to cover both
     * places.
     */
    public static final String mailverificationcodeTitleTv = "mailverificationcode_title_tv";
    public static final String mailverificationcodeContactCustomerTv = "mailverificationcode_contact_customer_tv";
    public static final String bindmailTvTitle = "unlock_bindmail_tv_title";
    public static final String bindmailContactCustomer = "unlock_bindmail_contact_customer";
    public static final String retrievepwdTvTitle = "unlock_retrievepwd_tv_title";
    public static final String retrievepwdContactCustomer = "unlock_retrievepwd_contact_customer";
    public static final String mailEtHint = "unlock_mail_et_hint";
    public static final String vercodeEtHint = "unlock_vercode_et_hint";
    public static final String btnSendcode = "unlock_btn_sendcode";
    public static final String buttonBgUnenabled = "unlock_button_bg_unenabled";
    public static final String buttonBg = "unlock_button_bg";
    /**
     * Every key from networkError to sdkVersionName is prefixed and has no layout or view word;
     * some, such as vercodeEmailNotObtain and vercodeEmailInconsistent, differ only in their last
     * words.
     */
    public static final String networkError = "unlock_network_error";
    public static final String vercodeEmailSendSuccess = "unlock_vercode_email_send_success";
    public static final String securityEmailBindSuccess = "unlock_security_email_bind_success";
    public static final String readAcceptedTerms = "unlock_read_accepted_terms";
    public static final String loginUsernameFormatError = "unlock_login_username_format_error";
    public static final String loginPasswordFormatError = "unlock_login_password_format_error";
    public static final String vercodeEmailNotObtain = "unlock_vercode_email_not_obtain";
    public static final String vercodeEmailInconsistent = "unlock_vercode_email_inconsistent";
    public static final String firstGetVercode = "unlock_first_get_vercode";
    public static final String passwordNotmatchContent = "unlock_password_notmatch_content";
    public static final String copyInfoSuccess = "unlock_copy_info_success";
    public static final String copyInfoFail = "unlock_copy_info_fail";
    public static final String clickTooFast = "unlock_click_too_fast";
    public static final String userIdIsEmpty = "unlock_user_id_is_empty";
    /**
     * The permission keys keep an uppercase tail, here "WRITE_EXTERNAL_STORAGE", and two more
     * below; string comparison is case-sensitive, so a lower-case lookup will not match them.
     */
    public static final String permissionNeedWriteExternalStorage = "unlock_permission_need_WRITE_EXTERNAL_STORAGE";
    public static final String networkState = "unlock_network_state";
    public static final String abnormalError = "unlock_abnormal_error";
    public static final String buttonConfirmcopy = "unlock_button_confirmcopy";
    public static final String sdkVersionName = "unlock_sdk_version_name";
    /**
     * layoutLogin has login and register Tv keys, user name and password Et keys, a login button,
     * a term Tv, six Iv keys (facebook, google, wechat, amazon, playnow and log) and a
     * forgot-password Tv.
     */
    public static final String layoutLogin = "unlock_layout_login";
    public static final String loginLoginTv = "login_login_tv";
    public static final String loginRegisterTv = "login_register_tv";
    public static final String loginUsernameEt = "login_username_et";
    public static final String loginPwdEt = "login_pwd_et";
    public static final String loginLoginBtn = "login_login_btn";
    public static final String loginTermTv = "login_term_tv";
    public static final String loginFacebookIv = "login_facebook_iv";
    public static final String loginGoogleIv = "login_google_iv";
    public static final String loginWechatIv = "login_wechat_iv";
    public static final String loginAmazonIv = "login_amazon_iv";
    public static final String loginPlaynowIv = "login_playnow_iv";
    public static final String loginLogIv = "login_log_iv";
    public static final String loginForgotPasswordTv = "login_forgot_password_tv";
    public static final String loginButtonContent = "unlock_login_button_content";
    public static final String forgotPassword = "unlock_forgot_password";
    public static final String layoutMailverificationcode = "unlock_layout_mailverificationcode";
    public static final String mailverificationcodeBackIv = "mailverificationcode_back_iv";
    public static final String mailverificationcodeBindingemailEt = "mailverificationcode_bindingemail_et";
    public static final String mailverificationcodeVercodeEt = "mailverificationcode_vercode_et";
    public static final String mailverificationcodeSendcodeBtn = "mailverificationcode_sendcode_btn";
    public static final String mailverificationcodeConfirmBtn = "mailverificationcode_confirm_btn";
    public static final String tvHintBegin = "tv_hint_begin";

    /**
     * Each login image has a base key (loginPlaynow and loginLog here, loginFacebook to loginPlay
     * further down) and a key ending in "_pressed"; play and playnow are two separate names.
     */
    public static final String loginPlaynow = "unlock_login_playnow";
    public static final String loginLog = "unlock_login_log";
    public static final String loginFacebookPressed = "unlock_login_facebook_pressed";
    public static final String loginGooglePressed = "unlock_login_google_pressed";
    public static final String loginAmazonPressed = "unlock_login_amazon_pressed";
    public static final String loginWechatPressed = "unlock_login_wechat_pressed";
    public static final String loginPlayPressed = "unlock_login_play_pressed";
    public static final String loginPlaynowPressed = "unlock_login_playnow_pressed";
    public static final String loginLogPressed = "unlock_login_log_pressed";
    /**
     * webBack, webCloseUncolor, vercodeWhite, bindingGoto and bindingGoweb each have a "_pressed"
     * key declared directly after them.
     */
    public static final String webBack = "unlock_web_back";
    public static final String webBackPressed = "unlock_web_back_pressed";
    public static final String webCloseUncolor = "unlock_web_close_uncolor";
    public static final String webCloseUncolorPressed = "unlock_web_close_uncolor_pressed";
    public static final String vercodeWhite = "unlock_vercode_white";
    public static final String vercodeWhitePressed = "unlock_vercode_white_pressed";
    public static final String bindingGoto = "unlock_binding_goto";
    public static final String bindingGotoPressed = "unlock_binding_goto_pressed";
    public static final String bindingGoweb = "unlock_binding_goweb";
    public static final String bindingGowebPressed = "unlock_binding_goweb_pressed";
    public static final String permissionNeedRecordAudio = "unlock_permission_need_RECORD_AUDIO";
    public static final String permissionNeedCamera = "unlock_permission_need_CAMERA";

    /**
     * alidationInformationExpired has that spelling in both field and value, so a search using any
     * other spelling will not find it.
     */
    public static final String error = "unlock_error";
    public static final String alidationInformationExpired = "unlock_alidation_information_expired";
    public static final String facebookUninstall = "unlock_facebook_uninstall";

    public static final String loginFacebook = "unlock_login_facebook";
    public static final String loginGoogle = "unlock_login_google";
    public static final String loginAmazon = "unlock_login_amazon";
    public static final String loginWechat = "unlock_login_wechat";
    public static final String loginPlay = "unlock_login_play";
    public static final String tvClick = "tv_click";
    public static final String tvHintEnd = "tv_hint_end";

    /**
     * titleContent, leftImage and rightImage form one bare set, keyName and keyValue another, and
     * itemName and itemValue a third; within each pair only the last word differs.
     */
    public static final String titleContent = "title_content";
    public static final String leftImage = "left_image";
    public static final String rightImage = "right_image";
    public static final String keyName = "key_name";
    public static final String keyValue = "key_value";
    public static final String itemName = "item_name";
    public static final String itemValue = "item_value";

    // drop
    public static final String usernameDrop = "unlock_username_drop";
    /**
     * usernameDrop, above these, is prefixed, while dropUsernameTv and dropDelIv use the bare
     * "drop_" form that layout parts use.
     */
    public static final String dropUsernameTv = "drop_username_tv";
    public static final String dropDelIv = "drop_del_iv";

    public static final String userIdIncorrectError = "unlock_user_id_incorrect_error";
    public static final String orderIdEmpty = "unlock_order_id_empty";
    public static final String smsEmpty = "unlock_sms_empty";
    // 特殊的style
    public static final String splashdialogStyle = "unlock_splashdialog_style";

    /**
     * unlockgameSplashL and unlockgameSplashP differ only in their final letter and have no
     * "unlock_" prefix, although both values begin with "unlockgame".
     */
    public static final String unlockgameSplashL = "unlockgame_splash_l";
    public static final String unlockgameSplashP = "unlockgame_splash_p";
    /**
     * windowSpinerpop uses "unlock_window_" where a layout key would use "unlock_layout_", and
     * spinerpopListview takes the bare "spinerpop_" prefix, the same shape as a layout and its
     * parts.
     */
    public static final String windowSpinerpop = "unlock_window_spinerpop";

    public static final String spinerpopListview = "spinerpop_listview";

    /**
     * viewTitle's value has "view" between "unlock_" and "title", so a prefix search for
     * "unlock_title_" misses it.
     */
    public static final String viewTitle = "unlock_view_title";


}
