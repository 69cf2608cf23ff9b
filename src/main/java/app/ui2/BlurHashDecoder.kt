/*
 * Turns a BlurHash string into a placeholder Bitmap of the requested size. decode checks the
 * length against the first base-83 digit and reads the DC color and the scaled AC factors from
 * base-83 groups. render then sums cosine-weighted factors for every pixel and converts each sum
 * back to sRGB. Cosine tables are kept per axis in shared maps keyed by size and component count,
 * and a table is filled only while a render that rebuilds it runs.
 */
package app.ui2

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.withSign

object BlurHashDecoder {
    // Maps each base-83 digit character to its value
    private val characterIndex = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
        'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
        'U', 'V', 'W', 'X', 'Y', 'Z',
        'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j',
        'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
        'u', 'v', 'w', 'x', 'y', 'z',
        '#', '$', '%', '*', '+', ',', '-', '.', ':', ';',
        '=', '?', '@', '[', ']', '^', '_', '{', '|', '}',
        '~',
    ).withIndex().associate { (k, v) -> v to k }

    @Suppress("kotlin:S3776")
    private fun render(
        width: Int,
        height: Int,
        numCompX: Int,
        numCompY: Int,
        factors: Array<FloatArray>,
        useCache: Boolean,
    ): Bitmap {
        // Row-major pixels: pixel (x, y) sits at x + width * y.
        val imageArray = IntArray(width * height)
        // A rebuild happens when caching is off or no table exists for this width and count; the
        // new table replaces any cached one.
        val recomputeX = !useCache || !cacheCosinesX.containsKey(cosineKey(width, numCompX))
        val cosinesX = getCosinesX(recomputeX, width, numCompX)
        val recomputeY = !useCache || !cacheCosinesY.containsKey(cosineKey(height, numCompY))
        val cosinesY = getCosinesY(recomputeY, height, numCompY)
        for (y in 0 until height) {
            for (x in 0 until width) {
                var r = 0f
                var g = 0f
                var b = 0f
                // Each pixel sums numCompX * numCompY terms; factor index i + j * numCompX matches
                // decode's order, with index 0 as DC.
                for (j in 0 until numCompY) {
                    for (i in 0 until numCompX) {
                        val basisX = cosineBasis(cosinesX, recomputeX, i, numCompX, x, width)
                        // The basis is cos(pi*x*i/width) * cos(pi*y*j/height); at i = j = 0 it is
                        // 1, so DC adds its color unchanged.
                        val basis = (basisX * cosineBasis(cosinesY, recomputeY, j, numCompY, y, height)).toFloat()
                        val factor = factors[i + j * numCompX]
                        r += factor[0] * basis
                        g += factor[1] * basis
                        b += factor[2] * basis
                    }
                }
                val intR = linearToSrgb8(r)
                val intG = linearToSrgb8(g)
                val intB = linearToSrgb8(b)
                imageArray[x + width * y] = Color.rgb(intR, intG, intB)
            }
        }
        return Bitmap.createBitmap(imageArray, width, height, Bitmap.Config.ARGB_8888)
    }

    @Suppress("kotlin:S3776", "kotlin:S6611")
    fun decode(
        blurHash: String?,
        width: Int,
        height: Int,
        punch: Float = 1f,
        useCache: Boolean = true,
    ): Bitmap? {
        // Six characters is the minimum: one size digit, one maximum digit and four DC digits.
        if (blurHash == null || blurHash.length < 6) {
            return null
        }
        val sizeFlag = decode83(blurHash, 0, 1)
        // Example: size digit 21 gives numCompY = 21/9+1 = 3 and numCompX = 21%9+1 = 4, so the
        // string must be 4*3*2+4 = 28 long.
        val numCompY = sizeFlag / 9 + 1
        val numCompX = (sizeFlag % 9) + 1
        if (blurHash.length != (numCompX * numCompY * 2) + 4) {
            return null
        }
        // A digit of 82 gives (82+1)/166 = 0.5 as the AC amplitude limit.
        val maximumValue = (decode83(blurHash, 1, 2) + 1) / 166f
        // DC reads characters 2 to 5; AC i reads the two at 4+2i, so i = 1 starts at 6, right
        // after DC; punch scales only AC.
        val ac = Array(numCompX * numCompY) { i ->
            if (i == 0) decodeDc(decode83(blurHash, 2, 2 + 4))
            else decodeAc(decode83(blurHash, 4 + i * 2, 4 + i * 2 + 2), maximumValue * punch)
        }
        return render(width, height, numCompX, numCompY, ac, useCache)
    }

    // Decodes the base-83 number in str[from, to); unknown characters are skipped
    private fun decode83(str: String, from: Int, to: Int): Int {
        var result = 0
        for (i in from until to) {
            val digit = characterIndex[str[i]] ?: -1
            if (digit != -1) {
                result = result * 83 + digit
            }
        }
        return result
    }

    /**
     * Splits value into three base-19 digits: 1000 gives r = 2, g = 14, b = 12, and r maps to
     * signedSquare(-7/9) ≈ -0.605 times maximumValue.
     */
    private fun decodeAc(value: Int, maximumValue: Float): FloatArray {
        val r = value / (19 * 19)
        val g = value / 19 % 19
        val b = value % 19
        return floatArrayOf(
            signedSquare((r - 9) / 9.0f) * maximumValue,
            signedSquare((g - 9) / 9.0f) * maximumValue,
            signedSquare((b - 9) / 9.0f) * maximumValue,
        )
    }

    /**
     * DC is packed 24-bit RGB with red in the top byte.
     */
    private fun decodeDc(value: Int): FloatArray {
        val r = value shr 16
        val g = value shr 8 and 255
        val b = value and 255
        return floatArrayOf(
            srgbToLinear(r),
            srgbToLinear(g),
            srgbToLinear(b),
        )
    }

    private val cacheCosinesX: MutableMap<Int, DoubleArray> = HashMap()
    private val cacheCosinesY: MutableMap<Int, DoubleArray> = HashMap()

    // Component counts come from one base-83 digit, so they stay below 83 and the key is unique
    private fun cosineKey(size: Int, numComp: Int): Int = size * 83 + numComp

    /**
     * A rebuild stores a zero-filled array at once; cosineBasis fills its slots during render.
     */
    private fun getCosinesX(recompute: Boolean, width: Int, numCompX: Int): DoubleArray {
        val cosinesX: DoubleArray = if (recompute) {
            DoubleArray(width * numCompX).also { cacheCosinesX[cosineKey(width, numCompX)] = it }
        } else {
            cacheCosinesX[cosineKey(width, numCompX)]!!
        }
        return cosinesX
    }

    private fun getCosinesY(recompute: Boolean, height: Int, numCompY: Int): DoubleArray {
        val cosinesY: DoubleArray
        cosinesY = if (recompute) {
            DoubleArray(height * numCompY).also { cacheCosinesY[cosineKey(height, numCompY)] = it }
        } else {
            cacheCosinesY[cosineKey(height, numCompY)]!!
        }
        return cosinesY
    }

    // Returns the cosine basis value, filling the cache slot first when it must be recomputed
    private fun cosineBasis(
        cosines: DoubleArray,
        recompute: Boolean,
        i: Int,
        numComp: Int,
        j: Int,
        size: Int,
    ): Double {
        // During a rebuild render passes every (i, position) pair, so every slot is written before
        // any is reused.
        if (recompute) {
            cosines[i + j * numComp] = cos(Math.PI * j * i / size)
        }
        return cosines[i + j * numComp]
    }

    /**
     * Clamps to 0..1; the +0.5 rounds on toInt, so 1.0 gives (1.055-0.055)*255+0.5 = 255.5, then
     * 255.
     */
    private fun linearToSrgb8(value: Float): Int {
        val v = value.coerceIn(0f, 1f)
        return if (v <= 0.0031308f) {
            (v * 12.92f * 255f + 0.5f)
        } else {
            (1.055f * v.pow(1f / 2.4f) - 0.055f) * 255f + 0.5f
        }.toInt()
    }

    /**
     * Squares but keeps the sign: -0.5 gives -0.25.
     */
    private fun signedSquare(base: Float): Float {
        return base.toDouble().pow(2.0).toFloat().withSign(base)
    }

    private fun srgbToLinear(int8: Int): Float {
        val base = int8 / 255f
        return when {
            base <= 0.04045f -> base / 12.92f
            else -> ((base + 0.055f) / 1.055f).pow(2.4f)
        }
    }
}
