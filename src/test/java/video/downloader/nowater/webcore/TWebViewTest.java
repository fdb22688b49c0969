/*
 * Robolectric tests of the prompts and settings of TWebView. openPage gives each test a fresh
 * resumed FragmentActivity and a new TWebView. Each test takes the WebViewClient or
 * WebChromeClient that the view installed, through its shadow, and calls a callback by hand with a
 * handler that records its answers. The test expects the prompt to appear as a CustomDialog
 * fragment tagged with the activity's class name. It fills in or clicks that dialog's views, then
 * checks what the handler recorded in answers.
 */
package video.downloader.nowater.webcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.downloader.nowater.act.tiktok.TabTestSupport.click;
import static video.downloader.nowater.act.tiktok.TabTestSupport.idle;

import android.Manifest;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tiktokvideo.bypass.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.downloader.nowater.dialog.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class TWebViewTest {
    FragmentActivity activity;
    TWebView web;
    /**
     * Records every handler answer in call order. JUnit 4 makes a new instance for each test, so
     * the list starts empty in every test.
     */
    final List<String> answers = new ArrayList<>();

    @Before
    public void openPage() {
        // setupActivity takes the activity through create, start and resume, so its fragment
        // manager is ready when a callback shows a dialog.
        activity = Robolectric.setupActivity(FragmentActivity.class);
        web = new TWebView(activity);
    }

    CustomDialog shownDialog() {
        idle();
        // Gives null when no fragment carries the activity class name as its tag, so the caller
        // then fails on rootView.
        return (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(activity.getClass().getName());
    }

    @Test
    public void anAuthRequestShowsTheLoginAndProceedsWithWhatIsTyped() {
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add("proceed " + username + " " + password);
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, "example.org", "videos");
        CustomDialog dialog = shownDialog();
        ((EditText) dialog.rootView.findViewById(R.id.edit_input_username)).setText("ann");
        ((EditText) dialog.rootView.findViewById(R.id.edit_input_password)).setText("secret");
        // Confirm should pass the typed text to proceed. Index 0 also shows that proceed was the
        // first answer and that cancel did not come before it.
        click(dialog.rootView.findViewById(R.id.tv_dialog_confirm));
        assertEquals("proceed ann secret", answers.get(0));
    }

    @Test
    public void aLocationRequestAsksAllowOrDontAllow() {
        // Fine location is granted to the app first, so this test covers only the question put to
        // the site and not an Android runtime permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The recorder keeps the origin and the allow flag and ignores retain.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.org",
                (origin, allow, retain) -> answers.add(origin + " " + allow));
        CustomDialog dialog = shownDialog();
        TextView message = dialog.rootView.findViewById(R.id.tv_dialog_message);
        assertTrue(message.getText().toString().startsWith("https://maps.example.org"));
        // Cancel is expected to answer with allow false.
        click(dialog.rootView.findViewById(R.id.tv_dialog_cancel));
        assertEquals("https://maps.example.org false", answers.get(0));

        // A second prompt from the same origin shows a new dialog rather than reusing the first
        // answer, and confirm records true at index 1.
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example.org",
                (origin, allow, retain) -> answers.add(origin + " " + allow));
        click(shownDialog().rootView.findViewById(R.id.tv_dialog_confirm));
        assertEquals("https://maps.example.org true", answers.get(1));
    }

    @Test
    public void aSecurePageLoadsNoInsecureContent() {
        // This setting stops a page loaded over https from loading http subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }
}
