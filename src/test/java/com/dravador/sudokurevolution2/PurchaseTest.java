/*
 * Checks paid modes. Without a purchase, the first two mode pages open and the third is locked.
 * The lock prompt's OK and Buy all each end in an error dialog, with nothing stored. With a
 * purchase reported at start, it is acknowledged and stored, every page unlocks, and no ad counter
 * is written.
 */
package com.dravador.sudokurevolution2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class PurchaseTest extends AppTest {
    @After
    public void unpaid() {
        // Empties the purchases the billing client reports, so the next test starts unpaid.
        BillingClient.setTestPurchases(Collections.emptyList());
    }

    private void assertRefusalShown() {
        // The refusal must be an androidx AlertDialog whose message starts with "Error: ". It is
        // dismissed so the next tap reaches the screen.
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(((TextView) refusal.findViewById(android.R.id.message)).getText().toString().startsWith("Error: "));
        refusal.dismiss();
    }

    @Test
    public void freeModesOpenPaidModesAreLockedAndThePurchaseIsRefused() {
        start();
        tap(R.id.btnPlay);
        // Pages 0 and 1 are free: no lock is shown, and the mode button opens the level list.
        for (int page = 0; page < 2; page++) {
            assertEquals(View.INVISIBLE, view(R.id.ivLock).getVisibility());
            tap(R.id.ibMode);
            assertSame(SelectLevelFragment.class, top().getClass());
            tap(R.id.btnBack);
            tap(R.id.btnModeNext);
        }
        assertEquals(View.VISIBLE, view(R.id.ivLock).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.transBgn).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tvModeDesc).getVisibility());
        // On a locked page the mode button stays on the mode screen and opens a prompt. Its OK
        // starts the purchase, which is refused.
        tap(R.id.ibMode);
        assertSame(SelectModeFragment.class, top().getClass());
        answerOk();
        assertRefusalShown();
        tap(R.id.btnBuyAll);
        assertRefusalShown();
        assertEquals(0, prefs().getInt("KEY_HAS_PURCHASED_PREFIX", 0));
        assertEquals(View.VISIBLE, view(R.id.ivLock).getVisibility());
    }

    @Test
    public void aPurchaseSetByTheTestIsAcknowledgedUnlocksAllAndRemovesAds() {
        // The full-version purchase is set before start() so it is reported during startup.
        Purchase full = new Purchase(MainActivity.SKU_FULL, "token", Purchase.PurchaseState.PURCHASED);
        BillingClient.setTestPurchases(Collections.singletonList(full));
        start();
        assertTrue(full.isAcknowledged());
        assertEquals(1, prefs().getInt("KEY_HAS_PURCHASED_PREFIX", 0));
        tap(R.id.btnPlay);
        assertEquals(View.INVISIBLE, view(R.id.btnBuyAll).getVisibility());
        // Six Next taps, each checking that the page is unlocked.
        for (int page = 0; page < 6; page++) {
            tap(R.id.btnModeNext);
            assertEquals(View.INVISIBLE, view(R.id.ivLock).getVisibility());
        }
        tap(R.id.ibMode);
        assertSame(SelectLevelFragment.class, top().getClass());
        ((SelectLevelFragment) top()).selectLevel(8);
        idle();
        assertSame(MainGameFragment.class, top().getClass());
        assertFalse(prefs().contains("KEY_KEY_AD_COUNTER"));
    }
}
