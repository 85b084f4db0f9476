/*
 * Opens the main screen through the Screens rule, switches to the share tab and checks what it
 * builds from the server: a QR bitmap and copyable share link, then the invite-history screen and
 * its paging. setUp keeps the logged-in User so the tests can build the expected link from its
 * uid.
 */
package com.soldeza.ag.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.soldeza.ag.Backend;
import com.soldeza.ag.Screens;
import com.soldeza.ag.MainActivity;
import com.soldeza.ag.R;
import com.soldeza.ag.aboutme.entity.InviteHistoryEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.BackendServer;
import server.State;
import server.User;
import unnamed.UserPrefs;

/** The share tab and the invite history against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Rule
    public final Screens screens = new Screens();

    private User user;

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void setUp() {
        user = State.findByPhone("13800000001");
        synchronized (State.class) {
            UserPrefs.setToken(State.login(user));
        }
    }

    /** Starts the app and opens the share tab. */
    private ShareFragment openShareTab(MainActivity main) {
        // Tab 3 is the share tab; its fragment is read from main.fragments at the same index, and
        // it counts as ready only when both the QR bitmap and the server's share info are set.
        main.bottomBar.getTab(3).performClick();
        ShareFragment share = (ShareFragment) main.fragments[3];
        waitFor(() -> share.qrBitmap != null && share.shareInfo != null);
        return share;
    }

    /**
     * Native graphics mode makes the bitmap hold real drawn pixels, which the QR decoder needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareTabShowsTheServersLinkAndItsQrCodeDecodesBackToIt() throws Exception {
        MainActivity main = screens.open(MainActivity.class, null);
        ShareFragment share = openShareTab(main);
        // Expected link: base URL + /share/download.html?from=share&code=AG followed by the user's
        // uid, so a uid of 7 would end the link in code=AG7.
        String link = BackendServer.baseUrl() + "/share/download.html?from=share&code=AG" + user.uid;

        Bitmap qr = share.qrBitmap;
        // The bitmap's ARGB pixels are copied row by row into one array and binarized, so ZXing's
        // QR reader can decode them back to text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());

        // The copy button must place the same link on the clipboard as the first item of its
        // primary clip.
        share.getView().findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void inviteHistoryListsTheInvitedFriendsPageByPage() {
        MainActivity main = screens.open(MainActivity.class, null);
        ShareFragment share = openShareTab(main);
        share.getView().findViewById(R.id.tv_invite_history).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InviteHistoryActivity.class.getName(), intent.getComponent().getClassName());
        InviteHistoryActivity history = screens.open(InviteHistoryActivity.class, intent);
        // The first page holds two friends; autoLoadMore fetches the next page, which adds a
        // third, and the names keep server order across both pages.
        waitFor(() -> history.historyAdapter.getData().size() == 2);
        history.refreshLayout.autoLoadMore();
        waitFor(() -> history.historyAdapter.getData().size() == 3);
        List<String> names = new ArrayList<>();
        for (InviteHistoryEntity.InviteHistoryList friend : history.historyAdapter.getData()) {
            names.add(friend.getNick_name());
        }
        assertEquals(List.of("小雨", "阿周", "小林"), names);
        // The invite count text reads 3, matching the three listed friends.
        assertEquals("3", history.invitePersonText.getText().toString());
    }

    /** Waits as Screens.waitFor does, the clock moving 50 ms a round. */
    private static void waitFor(BooleanSupplier condition) {
        Screens.waitFor(condition, Duration.ofMillis(50));
    }
}
