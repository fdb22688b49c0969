package video.downloader.nowater.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tiktokvideo.bypass.R;

import video.downloader.nowater.base.TBaseDialog;

/**
 * Bottom-anchored loading dialog that closes itself one second after its view is created, or on
 * resuming when its screen was paused at that time.
 */
public class ADLoadingDialog extends TBaseDialog {

    @Override
    public int getLayoutId() {
        return R.layout.layout_ad_loading;
    }


    @Override
    public void initView(View view) {
        // Back press and outside taps cannot close it, so the timer below or a direct dismiss()
        // call is the only way out.
        setCancelable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A dialog dismissed already stays closed; one whose screen is paused closes when
                // it resumes.
                if (isResumed()) {
                    dismiss();
                } else {
                    timeUp = true;
                }
            }
        }, 1000);
    }

    boolean timeUp;

    @Override
    public void onResume() {
        super.onResume();
        if (timeUp) {
            dismiss();
        }
    }

    OnLoadingDismissListener dismissListener;

    public interface OnLoadingDismissListener{
        void onDismiss();
    }

    /**
     * The listener fires after every dismiss() call, including the timed one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(dismissListener!=null)
            dismissListener.onDismiss();
    }

    public ADLoadingDialog setDismissListener(OnLoadingDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
