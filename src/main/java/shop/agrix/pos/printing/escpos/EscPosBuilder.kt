/*
 * Accumulates ESC/POS commands and encoded text in an in-memory byte stream. Every method appends
 * its bytes and returns the same builder, so calls chain and their order is the order the printer
 * receives them; build then hands back everything written so far. Printer modes such as bold or
 * size persist until another command changes them, so callers must switch them off themselves.
 */
package shop.agrix.pos.printing.escpos

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.Charset

/**
 * Builds a buffer of ESC/POS commands and encoded text.
 */
class EscPosBuilder(private val encoding: String = "") {

    private val stream = ByteArrayOutputStream()
    /**
     * A name that Charset.forName rejects falls back to UTF-8, so construction never fails because
     * of the encoding.
     */
    private val charset: Charset = try {
        Charset.forName(encoding)
    } catch (_: Exception) {
        Charsets.UTF_8
    }

    fun initialize(): EscPosBuilder {
        stream.write(byteArrayOf(0x1B, 0x40))
        return this
    }

    fun align(alignment: Alignment): EscPosBuilder {
        stream.write(byteArrayOf(0x1B, 0x61, alignment.value))
        return this
    }

    fun bold(enable: Boolean): EscPosBuilder {
        stream.write(byteArrayOf(0x1B, 0x45, if (enable) 1 else 0))
        return this
    }

    fun doubleHeight(enable: Boolean): EscPosBuilder {
        // GS ! holds height and width in one byte, so these three methods overwrite each other's
        // setting; doubleHeight(false) also ends double width.
        stream.write(byteArrayOf(0x1D, 0x21, if (enable) 0x01 else 0x00))
        return this
    }

    fun doubleWidth(enable: Boolean): EscPosBuilder {
        stream.write(byteArrayOf(0x1D, 0x21, if (enable) 0x10 else 0x00))
        return this
    }

    fun doubleSize(enable: Boolean): EscPosBuilder {
        stream.write(byteArrayOf(0x1D, 0x21, if (enable) 0x11 else 0x00))
        return this
    }

    @Throws(IOException::class)
    fun text(text: String): EscPosBuilder {
        stream.write(text.toByteArray(charset))
        return this
    }

    fun textLine(text: String = ""): EscPosBuilder {
        stream.write(text.toByteArray(charset))
        stream.write(0x0A)
        return this
    }

    fun lineFeed(lines: Int = 1): EscPosBuilder {
        repeat(lines) {
            stream.write(0x0A)
        }
        return this
    }

    fun horizontalRule(charWidth: Int, c: Char = '-'): EscPosBuilder {
        val line = c.toString().repeat(charWidth)
        textLine(line)
        return this
    }

    fun twoColumns(left: String, right: String, totalWidth: Int): EscPosBuilder {
        // Lengths count chars, not encoded bytes: width 32 with "Subtotal:" (9) and "120.00" (6)
        // leaves 17 spaces and a 32-char line. A gap of zero or less takes the else branch, so the
        // columns are never printed touching.
        val spaceCount = totalWidth - left.length - right.length
        if (spaceCount > 0) {
            val line = left + " ".repeat(spaceCount) + right
            textLine(line)
        } else {
            // No room for both: put the right column on its own line, right-aligned
            textLine(left)
            val padded = " ".repeat(maxOf(0, totalWidth - right.length)) + right
            textLine(padded)
        }
        return this
    }

    fun threeColumns(
        col1: String,
        col2: String,
        col3: String,
        totalWidth: Int,
        col2Width: Int = 8,
        col3Width: Int = 10
    ): EscPosBuilder {
        // The first column gets the leftover width but at least 6, so a tight total makes the line
        // longer than totalWidth. Column 1 is left-aligned and the others right-aligned, each
        // truncated to its width.
        val col1Width = maxOf(6, totalWidth - col2Width - col3Width)
        val c1 = col1.take(col1Width).padEnd(col1Width)
        val c2 = col2.take(col2Width).padStart(col2Width)
        val c3 = col3.take(col3Width).padStart(col3Width)
        textLine(c1 + c2 + c3)
        return this
    }

    fun fourColumns(
        col1: String,
        col2: String,
        col3: String,
        col4: String,
        totalWidth: Int
    ): EscPosBuilder {
        // The other columns are fixed at 10, 6 and 8; at 48 columns the first gets 24, filling the
        // line exactly.
        val col1Width = maxOf(8, totalWidth - 10 - 6 - 8)
        val c1 = col1.take(col1Width).padEnd(col1Width)
        val c2 = col2.take(10).padEnd(10)
        val c3 = col3.take(6).padStart(6)
        val c4 = col4.take(8).padStart(8)
        textLine(c1 + c2 + c3 + c4)
        return this
    }

    fun cutPaper(): EscPosBuilder {
        lineFeed(3)
        stream.write(byteArrayOf(0x1D, 0x56, 0x00))
        return this
    }

    fun build(): ByteArray {
        // ByteArrayOutputStream returns a copy, so the builder can still be appended to after
        // build.
        return stream.toByteArray()
    }

    enum class Alignment(val value: Byte) {
        LEFT(0x00),
        CENTER(0x01),
        RIGHT(0x02)
    }
}
