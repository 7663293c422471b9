/*
 * Prints the text of the app's first screen for a manual run. It starts the backend on a free port
 * (0), points the app at it through the itemapp.server property, launches, and dumps the launcher
 * window and any dialog still showing. The finally block clears the property and stops the server
 * even when launching throws.
 */
package com.nortetix.itemmanagement;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher under Robolectric, against the backend replacement, and prints
 * what the screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("itemapp.server", server.baseUrl());
        try {
            Activity launcher = ConsentTest.launch().get();
            System.out.println("== " + launcher.getClass().getSimpleName());
            print(launcher.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        } finally {
            System.clearProperty("itemapp.server");
            server.stop();
        }
    }

    /**
     * Walks the tree depth first and prints each visible TextView that has text. A view that is
     * INVISIBLE or GONE hides its whole subtree, and indent is passed down unchanged, so the
     * output is flat.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
