package shop.agrix.pos.sync

import kotlinx.coroutines.delay
import org.robolectric.shadows.ShadowLooper
import shop.agrix.pos.data.BillingCartItem

/** Polls [cond] (running the main looper meanwhile) until it holds, or fails after [timeoutMs]. */
internal suspend fun awaitTrue(what: String, timeoutMs: Long = 20_000, cond: suspend () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
        ShadowLooper.idleMainLooper()
        delay(50)
    }
}

/** A cart line of the starter catalogue's p-1 (batch MHD-26-B1, ₹1450 a bag). */
internal fun npkBags(qty: Double) =
    BillingCartItem("p-1", "Mahadhan 10:26:26 NPK 50kg", "31052000", "MHD-26-B1", 1450.0, 1475.0, 5.0, qty, "Bag", 142.0)
