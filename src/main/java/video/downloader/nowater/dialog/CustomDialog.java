/*
 * Configurable alert dialog. A Builder writes the title, message, button texts and listeners,
 * flags and an optional custom view straight into one CustomDialog instance, and initView turns
 * those fields into visibility, text and layout changes when the view is built. Type 1 selects the
 * guide layout; after the common setup it restyles the buttons and margins and may add a close
 * icon. A button tap goes to its listener, or without one to dismiss(), which closes only
 * cancelable dialogs; dismissInternal closes in every case and fires the dismiss listener. onStart
 * sizes the window to the screen and dims what lies behind it.
 */
package video.downloader.nowater.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tiktokvideo.bypass.R;

import utils.ResourceUtils;
import common.ScreenUtils;

import video.downloader.nowater.base.TBaseDialog;

public class CustomDialog extends TBaseDialog implements View.OnClickListener {

    /**
     * Every setter writes into a dialog created up front. create() hands back that same instance
     * each time it is called, and setters called afterwards still change it until its view is
     * built.
     */
    public static class Builder {

        private final CustomDialog dialog;

        public Builder(Context context) {
            dialog = new CustomDialog();
            // The context is set only here, and showWithContextTag relies on it, so a dialog made
            // without the Builder has none.
            dialog.context = context;
        }

        public CustomDialog create() {
            return dialog;
        }


        /**
         * Empty or null text later hides the button in initView, whatever listener is set; both
         * cancel and confirm follow this rule.
         */
        private void setCancelAction(String text, OnButtonClickListener listener) {
            dialog.cancelListener = listener;
            dialog.cancelText = text;
        }

        private void setConfirmAction(String text, OnButtonClickListener listener) {
            dialog.confirmListener = listener;
            dialog.confirmText = text;
        }

        /**
         * set bottom buttons visibility
         *
         */
        public Builder setButtonVisibility(int buttonVisibility) {
            // Applied to the whole button bar at the very end of initView, after any guide
            // styling, so View.GONE hides both buttons even when their texts are set.
            dialog.buttonVisibility = buttonVisibility;
            return this;
        }

        /**
         * set whether the dialog is cancelable
         *
         * @param cancelable if true then cancelable else do not
         */
        public Builder setCancelable(boolean cancelable) {
            // Read in two places: when false, initView makes the fragment non-cancelable and
            // dismiss() ignores its calls.
            dialog.cancelable = cancelable;
            return this;
        }

        /**
         * show close icon
         */
        public Builder showCloseIcon() {
            // Only the guide type (type 1) reads this; other types never add the icon.
            dialog.showCloseIcon = true;
            return this;
        }

        public Builder setType(int type) {
            // 1 selects the guide layout and guide styling; any other value gives the plain
            // layout.
            dialog.type = type;
            return this;
        }

        /**
         * set dismiss listener
         *
         * @param dismissListener OnDismissListener
         * @see OnDismissListener
         */
        public Builder setDismissListener(OnDismissListener dismissListener) {
            dialog.dismissListener = dismissListener;
            return this;
        }


        public Builder setMessageRes(int msgRes) {
            // Resolves the string now, so the dialog stores text rather than the resource id; the
            // other Res setters do the same.
            return setMessage(ResourceUtils.getString(msgRes));
        }

        /**
         * set content to TextView
         */
        public Builder setMessage(String message) {
            dialog.message = message;
            return this;
        }

        /**
         * set the cancel button text and click event OnButtonClickListener
         *
         * @param listener OnButtonClickListener
         */
        public Builder setCancelButtonRes(int Res, OnButtonClickListener listener) {
            setCancelAction(ResourceUtils.getString(Res), listener);
            return this;

        }

        public Builder setCancelButton(String text, OnButtonClickListener listener) {
            setCancelAction(text, listener);
            return this;

        }

        /**
         * set the confirm button text
         * and click event OnButtonClickListener
         *
         * @param listener OnButtonClickListener
         */
        public Builder setConfirmButtonRes(int res, OnButtonClickListener listener) {
            setConfirmAction(ResourceUtils.getString(res), listener);
            return this;

        }

        public Builder setConfirmButton(String text, OnButtonClickListener listener) {
            setConfirmAction(text, listener);
            return this;
        }

        /**
         * set Confirm Text Color
         *
         * @param color text color of the confirm button
         */
        public Builder setConfirmTextColor(int color) {
            // 0 keeps the layout's own color; the guide type replaces 0 with its theme color.
            dialog.confirmTextColor = color;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            return setTitle(ResourceUtils.getString(titleRes));
        }

        /**
         * set the title TextView content
         */
        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        /**
         * Set user-defined layout
         *
         * @see CustomDialog#customView
         */
        public Builder setCustomView(View customView) {
            // Takes precedence over customLayoutId and replaces the title/message block. The view
            // must have no parent when initView runs, because addView throws for a child that
            // already has one.
            dialog.customView = customView;
            return this;
        }


    }

    /**
     * The type value that selects the guide layout and guide styling.
     */
    private static final int TYPE_GUIDE = 1;

    private Context context;
    private String title, message, confirmText, cancelText;
    private View customView;
    private OnButtonClickListener confirmListener, cancelListener;
    /**
     * A value of 0 would make onStart leave the window attributes untouched.
     */
    private int gravity = Gravity.CENTER;
    /**
     * -1 means no margin; 0 or more is applied to all four sides of the message body in initView.
     */
    private int margin = -1;
    int type = 0;
    boolean cancelable = true;
    boolean fullHeightContent = false;
    boolean showCloseIcon = false;
    private int confirmTextColor, customLayoutId;
    private int titleMaxLines;
    private int buttonVisibility = View.VISIBLE;

    private View dividerLine1, dividerLine2;

    private TextView titleView, messageView, confirmButton, cancelButton;
    private ViewGroup customContainer, contentLayout, buttonLayout, messageBody;

    private OnDismissListener dismissListener = null;

    private OnShowListener showListener = null;

    public interface OnButtonClickListener {
        void onClick(CustomDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnShowListener {
        void onShow(CustomDialog dialog, View view);
    }

    /**
     * set OnDismissListener
     *
     * @param listener OnDismissListener
     */

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void showWithContextTag() {
        // Shows the dialog with the full class name of the Builder's context as its tag; this
        // needs the context that only the Builder sets.
        showDialog(context, context.getClass().getName());
    }

    /**
     * Closes whether or not the dialog is cancelable, then notifies the dismiss listener. The
     * close icon uses it, and listeners on a non-cancelable dialog must call it to close.
     */
    public void dismissInternal() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }


    @Override
    public int getLayoutId() {
        if (type == TYPE_GUIDE) {
            return R.layout.l_layout_custom_guide_dialog;
        }
        return R.layout.l_layout_custom_dialog;
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_dialog_title);
        messageView = view.findViewById(R.id.tv_dialog_message);
        confirmButton = view.findViewById(R.id.tv_dialog_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.tv_dialog_cancel);
        cancelButton.setOnClickListener(this);
        customContainer = view.findViewById(R.id.fl_dialog_container);
        contentLayout = view.findViewById(R.id.ll_content_container);
        buttonLayout = view.findViewById(R.id.ll_dialog_button);
        messageBody = view.findViewById(R.id.id_msg_body);
        dividerLine1 = view.findViewById(R.id.view_line_1);
        dividerLine2 = view.findViewById(R.id.view_line_2);
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // 0 keeps the max lines from the layout.
        if (titleMaxLines != 0)
            titleView.setMaxLines(titleMaxLines);
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
        // A custom view replaces the title/message block. Without one, the custom container shows
        // only a guide dialog's close icon, above the title/message block.
        if (customView == null && customLayoutId == 0) {
            customContainer.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            // An instance set with setCustomView wins; the layout id is inflated only when no
            // instance is set.
            if (customView == null && customLayoutId != 0)
                customView = View.inflate(mContext, customLayoutId, null);
            customContainer.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            customContainer.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Lets the custom view draw beyond the bounds of its container.
            customContainer.setClipChildren(false);
        }

        if (TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
            if (confirmTextColor != 0)
                confirmButton.setTextColor(confirmTextColor);
        }
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }
        if (showListener != null) {
            // Runs after the texts and content are set but before margins, cancelability and
            // button styling, so changes made here to those can be overridden below.
            showListener.onShow(this, rootView);
        }
        if (margin > -1) {
            // The cast requires the message body's layout params to be FrameLayout ones.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) messageBody.getLayoutParams();
            params.setMargins(margin, margin, margin, margin);
        }

        if (!cancelable) {
            // Turns off back-key and outside-touch cancellation; dismiss() below also checks the
            // same flag.
            setCancelable(false);
        }

        if (fullHeightContent) {
            expandContent();
        }
        // Runs last because guide styling rewrites the margins, layout params and custom container
        // set above.
        updateButtons();
    }


    @Override
    public void dismiss() {
        // A non-cancelable dialog stays open here, so taps on buttons without listeners do nothing
        // for it.
        if (cancelable) {
            dismissInternal();
        }
    }

    @Override
    public void onClick(View v) {
        // A set listener takes over and the dialog does not close on its own; without one the tap
        // falls back to dismiss().
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_dialog_confirm:
                if (confirmListener != null) {
                    confirmListener.onClick(this);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (gravity == 0) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;

        // Example: a 1080 px screen with a 1200 px maximum gets MATCH_PARENT, while a 1440 px
        // screen gets 1200 px.
        if (ScreenUtils.getScreenWidth() < ScreenUtils.getMaxDialogWidth()) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            params.width = ScreenUtils.getMaxDialogWidth();
        }
        params.dimAmount = 0.39999998f;
        window.setAttributes(params);
        // A transparent window background leaves only the layout's own background visible, with no
        // default frame.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }


    /**
     * Applies the guide styling when needed and sets the button bar visibility.
     */
    private void updateButtons() {
        if (type == TYPE_GUIDE) {
            applyGuideButtons();
        }
        buttonLayout.setVisibility(buttonVisibility);
    }

    /**
     * The text size is a pixel dimension, hence COMPLEX_UNIT_PX; passing it as sp would scale it a
     * second time.
     */
    private void styleButton(TextView button, int backgroundRes, int textColor) {
        int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_button_padding_half);
        int height = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_button_height);
        int textSize = mContext.getResources().getDimensionPixelOffset(R.dimen.base_text_size_middle);

        button.setBackgroundResource(backgroundRes);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setTextColor(textColor);
        button.setAllCaps(true);
        button.setEllipsize(TextUtils.TruncateAt.END);

        ViewGroup.LayoutParams lp = button.getLayoutParams();
        // Margins, height and padding apply only when the parent gives margin-capable params;
        // otherwise only the look changes.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            // Each button gets the half padding as its margin, and applyGuideMargins pads the
            // button bar by the same amount. Edges therefore get twice the half and side-by-side
            // buttons sit twice the half apart, e.g. 8 px + 8 px = 16 px both ways.
            params.setMargins(padding, padding, padding, padding);
            params.height = height;
            button.setLayoutParams(params);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, 0, padding, 0);
        }
    }

    private void applyGuideMargins() {
        int horizontalMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_width_margin);

        // Same as the default value; onStart reads it when it sizes the window.
        gravity = Gravity.CENTER;

        ViewGroup.LayoutParams layoutParams = messageBody.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            messageBody.setLayoutParams(params);
        }

        // Height 0 with weight 1 makes the content take the height the buttons leave over; these
        // params assume a LinearLayout parent.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setPadding(0, 0, 0, 0);

        int btnHorizontal = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_button_padding_half);
        buttonLayout.setPadding(btnHorizontal, btnHorizontal, btnHorizontal, btnHorizontal);
    }

    private void addCloseIcon() {
        ImageView closeIcon = new ImageView(mContext);
        int iconSize = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_close_icon_size);
        int iconPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_guide_close_icon_padding);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // Aligned to the end edge, which takes effect in a RelativeLayout parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeIcon.setLayoutParams(params);
        closeIcon.setImageResource(R.drawable.all_dialog_close_icon_b);
        closeIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes even a non-cancelable dialog.
                dismissInternal();
            }
        });
        customContainer.addView(closeIcon);
        // Shows the container even when no custom view was set, so the icon appears above the
        // title/message block.
        customContainer.setVisibility(View.VISIBLE);
    }

    private void applyGuideButtons() {
        applyGuideMargins();
        if (showCloseIcon) {
            addCloseIcon();
        }
        if (confirmTextColor == 0) {
            // Stored back into the field, so later reads see the theme color.
            confirmTextColor = ResourceUtils.getColor(R.color.custom_dialog_base_theme_btn_text_color);
        }
        styleButton(confirmButton, R.drawable.shape_orange_button_d, confirmTextColor);
        styleButton(cancelButton, R.drawable.shape_grey_button_d, ResourceUtils.getColor(R.color.custom_dialog_gery_btn_text_color));

        if (dividerLine1 != null) {
            dividerLine1.setVisibility(View.GONE);
        }
        if (dividerLine2 != null) {
            dividerLine2.setVisibility(View.GONE);
        }
        if (buttonLayout != null) {
            // The params are changed in place, so requestLayout is needed for the new height to be
            // measured.
            buttonLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            buttonLayout.requestLayout();
        }
    }


    private void expandContent() {
        // The same weight-1 params the guide margins use, so the content fills the height the
        // buttons leave.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        contentLayout.setLayoutParams(contentParams);

    }
}
