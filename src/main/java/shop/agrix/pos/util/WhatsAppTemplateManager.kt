/*
 * Builds the WhatsApp text for a sale bill. A language code and any custom templates are kept in
 * one private SharedPreferences file. The code picks the saved custom template for that language,
 * or a built-in one, then fills its brace placeholders from a BillSaleResult. Templates are keyed
 * by a prefix plus the language code, so saveTemplate and resetToDefault for a code change what
 * getTemplate and formatMessage later return for it.
 */
package shop.agrix.pos.util

import android.content.Context
import android.content.SharedPreferences
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.BillSaleResult

/**
 * Manages target WhatsApp invoice message templates for Indian Agri-Shops.
 * Cleanly formats the dynamic placeholder parameters (name, total_amount, pts, url, crop details).
 */
object WhatsAppTemplateManager {
    /**
     * These codes are also preference key suffixes; an unknown code gets the Marathi template from
     * getDefaultTemplate but English payment wording in formatMessage.
     */
    const val LANG_MARATHI = "MR"
    const val LANG_HINDI = "HI"
    const val LANG_ENGLISH = "EN"

    private const val PREFS_NAME = "agrix_wa_template_prefs"
    private const val KEY_SELECTED_LANG = "selected_wa_language"
    /**
     * A language's custom template key is this prefix followed by its code, for example
     * "wa_custom_template_HI" for Hindi.
     */
    private const val KEY_TEMPLATE_PREFIX = "wa_custom_template_"

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getSelectedLanguage(context: Context): String {
        // Marathi is returned when nothing is stored; the elvis also covers the nullable platform
        // return type.
        return getPrefs(context).getString(KEY_SELECTED_LANG, LANG_MARATHI) ?: LANG_MARATHI
    }

    fun setSelectedLanguage(context: Context, lang: String) {
        // apply() writes to disk in the background, but later reads in this process see the new
        // value at once.
        getPrefs(context).edit().putString(KEY_SELECTED_LANG, lang).apply()
    }

    fun getTemplate(context: Context, lang: String): String {
        val custom = getPrefs(context).getString(KEY_TEMPLATE_PREFIX + lang, null)
        // A saved template that is empty or only whitespace counts as absent, so the built-in text
        // for the language is returned instead.
        if (custom.isNullOrBlank()) {
            return getDefaultTemplate(lang)
        }
        return custom
    }

    fun saveTemplate(context: Context, lang: String, template: String) {
        // The text is stored as given, so saving a blank template has the same effect on
        // getTemplate as resetting it.
        getPrefs(context).edit().putString(KEY_TEMPLATE_PREFIX + lang, template).apply()
    }

    fun resetToDefault(context: Context, lang: String) {
        // Removing the key makes getTemplate fall back to the built-in template for this code.
        getPrefs(context).edit().remove(KEY_TEMPLATE_PREFIX + lang).apply()
    }

    fun getDefaultTemplate(lang: String): String {
        // Only exact "HI" and "EN" select those texts, so any other string, including lower-case
        // codes, gets Marathi; trimIndent strips the shared leading indentation from each block.
        return if (lang == LANG_HINDI) {
            """
                🌱 *{shop_name}*
                📍 {shop_address}
                
                नमस्ते *{farmer_name}* जी,
                आपका आधिकारिक GST टैक्स बीजक (बिल) *#{bill_no}* तैयार है।
                
                🌾 *फसल:* {crop_name}
                🚜 *खेत का क्षेत्रफल:* {farm_area} एकड़
                💰 *कुल राशि:* ₹{total_amount}
                💳 *भुगतान माध्यम:* {payment_mode}
                ⭐ *अर्जित लॉयल्टी पॉइंट्स:* +{loyalty_points} अंक
                🏆 *कुल लॉयल्टी बैलेंस:* {loyalty_balance} अंक
                
                📄 *अपना बिल ऑनलाइन देखने और डाउनलोड करने के लिए नीचे दिए गए लिंक पर क्लिक करें:*
                {bill_url}
                
                (ऊपर दिए गए लिंक पर क्लिक करके आप अपना बिल देख सकते हैं, प्रिंट कर सकते हैं या पीडीएफ सुरक्षित कर सकते हैं।)
                कृषि सेवा केंद्र में पधारने के लिए बहुत-बहुत धन्यवाद! 🙏
            """.trimIndent()
        } else if (lang == LANG_ENGLISH) {
            """
                🌱 *{shop_name}*
                📍 {shop_address}
                
                Namaskar *{farmer_name}* ji,
                Here is your official GST Tax Invoice *#{bill_no}*.
                
                🌾 *Crop:* {crop_name}
                🚜 *Farm Area:* {farm_area} Acres
                💰 *Grand Total:* ₹{total_amount}
                💳 *Payment Mode:* {payment_mode}
                ⭐ *Loyalty Points Earned:* +{loyalty_points} pts
                🏆 *Total Loyalty Balance:* {loyalty_balance} pts
                
                📄 *View & Print Your Official Bill Online:*
                {bill_url}
                
                (Tap the link above to view your bill, print, or save as PDF.)
                Thank you for your visit! 🙏
            """.trimIndent()
        } else {
            // MARATHI (DEFAULT)
            """
                🌱 *{shop_name}*
                📍 {shop_address}
                
                नमस्कार *{farmer_name}* जी,
                आपले अधिकृत GST कर बीजक (बिल) *#{bill_no}* तयार झाले आहे.
                
                🌾 *पीक:* {crop_name}
                🚜 *शेती क्षेत्र:* {farm_area} एकर
                💰 *एकूण रक्कम:* ₹{total_amount}
                💳 *पेमेंट प्रकार:* {payment_mode}
                ⭐ *मिळालेले लॉयल्टी पॉईंट्स:* +{loyalty_points} गुण
                🏆 *एकूण शिल्लक पॉईंट्स:* {loyalty_balance} गुण
                
                📄 *आपले बिल ऑनलाईन पाहण्यासाठी व डाऊनलोड करण्यासाठी खालील लिंकवर क्लिक करा:*
                {bill_url}
                
                (वर दिलेल्या लिंकवर क्लिक करून आपण बिल पाहू शकता, प्रिंट करू शकता किंवा पीडीएफ सेव्ह करू शकता.)
                {shop_name} मध्ये भेट दिल्याबद्दल धन्यवाद! 🙏
            """.trimIndent()
        }
    }

    /**
     * Replaces placeholders in the given message template with transaction-specific details.
     */
    fun formatMessage(
        context: Context,
        bill: BillSaleResult,
        billUrl: String,
        lang: String? = null,
        shopName: String = AgrixApplication.instance.securityManager.shopName ?: "Krushi Seva Kendra",
        shopAddress: String = ""
    ): String {
        // An explicit lang argument overrides the stored selection.
        val activeLang = lang ?: getSelectedLanguage(context)
        val templateStr = getTemplate(context, activeLang)

        // Blank names and crops are replaced with fixed fallback words.
        val farmerName = bill.farmerName.ifBlank { "Farmer" }
        val billNo = bill.invoiceNumber
        val cropName = bill.cropName.ifBlank { "Soybean" }
        // A zero or negative area such as -2 prints "1.00", while 2.5 prints "2.50"; String.format
        // here follows the default locale, so the decimal separator can vary.
        val farmArea = if (bill.farmAreaAcre > 0) String.format("%.2f", bill.farmAreaAcre) else "1.00"
        val totalAmount = String.format("%.2f", bill.finalAmount)
        val paidAmount = String.format("%.2f", bill.paidAmount)
        val balanceAmount = String.format("%.2f", bill.balanceAmount)
        
        // Build payment mode string to highlight cash + balance details
        val paymentModeStr = if (bill.balanceAmount > 0 && bill.paidAmount > 0) {
            // The bill is partly paid. For example, paid 500 and balance 1500 in Marathi gives
            // "रोख ₹500.00 जमा + ₹1500.00 बाकी (उधार)".
            if (activeLang == LANG_MARATHI) {
                "रोख ₹$paidAmount जमा + ₹$balanceAmount बाकी (उधार)"
            } else if (activeLang == LANG_HINDI) {
                "नकद ₹$paidAmount जमा + ₹$balanceAmount बाकी (उधार)"
            } else {
                "₹$paidAmount Paid + ₹$balanceAmount Udhar (Credit)"
            }
        } else if (bill.balanceAmount > 0) {
            // With a positive balance and nothing paid, the bill is shown as fully on credit, and
            // Hindi and Marathi share one text.
            if (activeLang == LANG_MARATHI || activeLang == LANG_HINDI) "उधार (100% Udhar)" else "100% Udhar (Credit)"
        } else {
            // When no balance is outstanding, the bill's own payment mode string is used
            // unchanged.
            bill.paymentMode
        }

        val loyaltyPoints = bill.pointsEarned.toString()
        val loyaltyBalance = bill.newLoyaltyBalance.toString()

        // Each replace swaps every occurrence in this order, and placeholders not listed stay as
        // literal text; {paid_amount} and {balance_amount} appear in no built-in template, so only
        // custom ones use them.
        var formattedMsg = templateStr
            .replace("{farmer_name}", farmerName)
            .replace("{bill_no}", billNo)
            .replace("{crop_name}", cropName)
            .replace("{farm_area}", farmArea)
            .replace("{total_amount}", totalAmount)
            .replace("{payment_mode}", paymentModeStr)
            .replace("{paid_amount}", paidAmount)
            .replace("{balance_amount}", balanceAmount)
            .replace("{loyalty_points}", loyaltyPoints)
            .replace("{loyalty_balance}", loyaltyBalance)
            .replace("{bill_url}", billUrl)
            .replace("{shop_name}", shopName)
            .replace("{shop_address}", shopAddress)

        // The asterisks kept from the template are WhatsApp bold markers around the labels and
        // values.
        return formattedMsg
    }
}
