/*
 * Renders a text string as a QR code bitmap using ZXing. The encoder produces a BitMatrix for the
 * requested width and height, and each cell within that area is copied to one pixel: set cells
 * become black and all others white. Any exception from encoding or bitmap creation returns null
 * instead of a bitmap.
 */
package net.sytelin.bonlyposandroid.service

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

import java.util.EnumMap

object QRCodeGenerationService {
    
    fun generateQRCodeBitmap(
        content: String,
        width: Int = 250,
        height: Int = 250
    ): Bitmap? {
        return try {
            val qrCodeWriter = QRCodeWriter()
            val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
            // UTF-8 lets non-ASCII content be encoded, and MARGIN 1 keeps the surrounding quiet
            // zone narrow.
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.MARGIN] = 1
            
            val bitMatrix = qrCodeWriter.encode(
                content,
                BarcodeFormat.QR_CODE,
                width,
                height,
                hints
            )
            
            // RGB_565 has no alpha channel, which is enough for pure black and white.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            
            // Pixels are set one at a time, so the default 250 by 250 size makes 62,500 setPixel
            // calls.
            for (x in 0 until width) {
                for (y in 0 until height) {
                    bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            
            bitmap
        } catch (e: Exception) {
            null
        }
    }
}
