package video.downloader.nowater.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tiktokvideo.bypass.R;

import common.EventSender;

import java.util.ArrayList;
import java.util.List;

import model.BusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TBaseActivityTest {

    public static class Screen extends TBaseActivity {
        final List<Integer> events = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return R.layout.t_act_exit;
        }

        @Override
        public void initView(View parentView) {
        }

        @Override
        public void onEvent(BusEvent event) {
            events.add(event.getId());
        }
    }

    @Test
    public void screenGetsPostedEventsUntilItIsDestroyed() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        EventSender.send(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().events.size());

        controller.destroy();
        EventSender.send(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().events.size());
    }
}
