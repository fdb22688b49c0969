/*
 * Tests three DownloadManager pieces that need no network: SpeedCalculator's bytes per second and
 * its stale reset, DownloadSpeedTextView's status and speed text with its colour read from a
 * layout attribute, and DownloadConfig.Builder's defaults.
 */
package com.tool.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.download.db.DownloadPaths;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadRulesTest {

    @Test
    public void speedCalculatorMeasuresBytesPerSecondAndForgetsStaleSpeeds() throws Exception {
        DownloadManager.SpeedCalculator calculator = new DownloadManager.SpeedCalculator();
        calculator.update(1000);
        // The first sample only sets the baseline, so the speed is still 0.
        assertEquals(0, calculator.getSpeed());
        Thread.sleep(300);
        calculator.update(31_000);
        long speed = calculator.getSpeed();
        // 30,000 bytes over at least 300 ms is at most 100,000 B/s; any extra delay only lowers
        // it.
        assertTrue(String.valueOf(speed), speed > 0 && speed <= 100_000); // 30,000 bytes in 300 ms or more
        // A count below the last one moves the baseline without changing the speed.
        calculator.update(500);
        assertEquals(500, calculator.lastBytes);
        assertEquals(speed, calculator.getSpeed());
        // Moving the last update six seconds back makes the speed stale, read as 0.
        calculator.lastTimeMillis -= 6000;
        assertEquals(0, calculator.getSpeed());
    }

    @Test
    public void speedTextShowsTheStatusOrTheSpeedInItsColours() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager.initialize(app, new DownloadConfig.Builder().build());
        DownloadSpeedTextView view = new DownloadSpeedTextView(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.addSpeedColor, "#ff0000ff").build());
        // The colour is static, set from the attribute of the view just built.
        assertEquals(0xff0000ff, DownloadSpeedTextView.addSpeedColor);
        DownloadBean bean = new DownloadBean();
        bean.setId(7);
        bean.setStatus(193);
        view.updateStatus(bean);
        assertEquals(app.getString(R.string.download_status_pause), view.getText().toString());
        bean.setStatus(192);
        view.updateStatus(bean);
        assertEquals(app.getString(R.string.download_status_downloading), view.getText().toString());
        DownloadManager.SpeedCalculator speed = new DownloadManager.SpeedCalculator();
        speed.speed = 1000;
        speed.lastTimeMillis = System.currentTimeMillis();
        // A tracker of 1000 B/s for id 7, updated just now, turns the running task's text into the
        // byte figures the pattern below checks.
        DownloadManager.requireInstance().speedTrackers.put(7, speed);
        view.updateStatus(bean);
        assertTrue(view.getText().toString(), view.getText().toString().matches("7\\d\\d B\\+2\\d\\d B/s"));
    }

    @Test
    public void configBuilderFillsInTheDefaultsOnly() {
        DownloadConfig config = new DownloadConfig.Builder().build();
        assertEquals(DownloadPaths.DEFAULT_SAVE_DIR.getAbsolutePath(), config.getSavePath());
        // Defaults: three threads, four connections, resumable, not Wi-Fi only.
        assertEquals(3, config.threadCount);
        assertEquals(4, config.maxConnections);
        assertTrue(config.isResumable() && !config.isWifiOnly());
        config = new DownloadConfig.Builder().savePath(new File("/x")).threadCount(-1).resumable(false).wifiOnly(true).build();
        assertEquals("/x", config.getSavePath());
        // Given values are kept as they are: -1 is not replaced by a default.
        assertEquals(-1, config.threadCount);
        assertTrue(!config.isResumable() && config.isWifiOnly());
    }
}
