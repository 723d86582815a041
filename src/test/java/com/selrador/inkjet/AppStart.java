package com.selrador.inkjet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.NumberPicker;

import app.prefs.PreferenceUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PrinterStandIn;
import standin.UploadServerStandIn;

/**
 * The app's start (the README's start command), not a test: it runs the app under Robolectric
 * from the manifest's launcher activity, with the printer and upload server stand-ins, prints
 * each screen that shows and writes a PNG of the last one. System properties:
 * wifi=SSID joins that Wi-Fi network once the app is up; agree=true accepts the first-run
 * agreement; taps=a,b,c=text,d@2 taps the views with those id names in turn (id=text types
 * text into that field or turns that number picker, id@n taps row n of that list); restart=SSID then moves the phone to that network and starts the app again;
 * png=path is where the picture goes (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static int toasts;

    @Test
    public void start() throws Exception {
        try (PrinterStandIn printer = new PrinterStandIn("SN-STANDIN-01", 87, 1234);
             UploadServerStandIn server = new UploadServerStandIn()) {
            AppHost host = new AppHost(server.baseUrl());
            host.launch();
            show(host, "started from the launcher");
            join(host, System.getProperty("wifi", ""));
            if (Boolean.getBoolean("agree") && ShadowDialog.getLatestDialog() != null) {
                host.tap(R.id.footerText);
                show(host, "agreement accepted");
            }
            for (String step : System.getProperty("taps", "").split(",")) {
                if (step.isEmpty()) {
                    continue;
                }
                String[] parts = step.split("[=@]", 2);
                int id = AppHost.app().getResources().getIdentifier(parts[0], "id", AppHost.app().getPackageName());
                if (step.contains("@")) {
                    tapRow(host, id, Integer.parseInt(parts[1]));
                    show(host, "tapped row " + parts[1] + " of " + parts[0]);
                } else if (parts.length == 2 && host.find(id) instanceof NumberPicker) {
                    host.pick(id, Integer.parseInt(parts[1]));
                    show(host, "picked " + parts[1]);
                } else if (parts.length == 2) {
                    ((EditText) host.find(id)).setText(parts[1]);
                    show(host, "typed " + parts[1]);
                } else {
                    host.tap(id);
                    show(host, "tapped " + parts[0]);
                }
            }
            String restart = System.getProperty("restart", "");
            if (!restart.isEmpty()) {
                join(host, restart);
                host.close();
                host.launch();
                show(host, "started again");
                host.await(() -> !(host.top() instanceof StartActivity));
                show(host, "after the splash");
            }
            host.await(() -> true);
            png(host, System.getProperty("png", "target/screen.png"));
            host.close();
        }
    }

    /**
     * Taps row position of the list with the given id that shows on screen (a pager holds one
     * list per page).
     */
    private static void tapRow(AppHost host, int id, int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : host.top().getWindow().getDecorView();
        AbsListView list = shownList(root, id);
        list.setSelection(position);
        host.settle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (!row.performClick()) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        host.idle();
    }

    private static AbsListView shownList(View view, int id) {
        if (view.getId() == id && view instanceof AbsListView && view.getGlobalVisibleRect(new Rect())) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView list = shownList(((ViewGroup) view).getChildAt(i), id);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static void join(AppHost host, String ssid) {
        if (!ssid.isEmpty()) {
            host.joinWifi(ssid);
            show(host, "joined Wi-Fi " + ssid);
        }
    }

    private static void show(AppHost host, String what) {
        host.settle();
        Activity top = host.top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== " + what + ": " + top.getClass().getSimpleName()
                + (dialog != null && dialog.isShowing() ? " with " + dialog.getClass().getSimpleName() : ""));
        System.out.println("   " + String.join(" | ", host.visibleTexts()).replace("\n", " / "));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void png(AppHost host, String path) throws IOException {
        View screen = host.top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(0x80, 0, 0, 0));
            canvas.save();
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + path);
    }
}
