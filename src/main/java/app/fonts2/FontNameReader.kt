/*
 * Locates the name record with name ID 4 in a TrueType/OpenType font or font collection and
 * decodes it to a String, or gives null on any failure. readFontFamily checks for the 'ttcf' tag,
 * then either walks the collection's font offsets via readCollectionNames or reads the single font
 * at offset 0. Both paths use readNameRecord, which seeks on the shared RandomAccessFile from the
 * table directory into the name table.
 */
package app.fonts2

import java.io.File
import java.io.RandomAccessFile
import java.nio.charset.Charset
import kotlin.math.min

/**
 * Reads the name record with name ID 4 from the OpenType name table of a TTF/OTF/TTC file.
 */
internal object FontNameReader {

    /**
     * Returns only the first decoded name. For a collection that is the first font with a
     * non-empty name, while a single font's name is returned even when empty. Any Throwable, I/O
     * errors included, becomes null.
     */
    fun readFontFamily(path: String): String? {
        val file = File(path)
        if (!file.exists() || !file.isFile || !file.canRead()) return null
        return try {
            RandomAccessFile(file, "r").use { raf ->
                val fileSize = raf.length()
                if (fileSize < 4) return null

                raf.seek(0L)
                // 'ttcf' marks a font collection.
                val names = if (raf.readInt() == 0x74746366) {
                    readCollectionNames(raf, fileSize)
                } else {
                    // Rewinds because reading the tag moved the pointer four bytes past the sfnt
                    // header start.
                    raf.seek(0L)
                    readNameRecord(raf, 0L, fileSize)?.let(::listOf).orEmpty()
                }

                names.firstOrNull()
            }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Expects the pointer just past the 'ttcf' tag, then reads the version, numFonts and that many
     * unsigned 32-bit offsets. A count of zero fails the range check, and so does one above
     * Int.MAX_VALUE, which turns negative through toInt(). The early returns leave this function,
     * and a thrown exception yields an empty list.
     */
    private fun readCollectionNames(raf: RandomAccessFile, fileSize: Long): List<String> {
        return runCatching {
            raf.readInt()
            val numFonts = raf.readInt().toUInt().toInt()
            if (numFonts !in 1..MAX_COLLECTION_FONTS) return emptyList()
            val offsets = buildList(numFonts) {
                repeat(numFonts) {
                    val offset = raf.readInt().toLong() and 0xFFFFFFFFL
                    // Offsets of zero or at or beyond the end of the file are dropped before any
                    // seek.
                    if (offset > 0L && offset < fileSize) add(offset)
                }
            }
            if (offsets.isEmpty()) return emptyList()

            buildList {
                offsets.forEach { offset ->
                    readNameRecord(raf, offset, fileSize)?.takeIf(String::isNotEmpty)?.let(::add)
                }
            }
        }.getOrDefault(emptyList())
    }

    private fun readNameRecord(raf: RandomAccessFile, spanStart: Long, fileSize: Long): String? {
        // Twelve bytes are needed for the version, numTables and the six bytes skipped below.
        if (spanStart < 0 || spanStart + 12 > fileSize) return null
        return runCatching {
            raf.seek(spanStart)
            raf.readInt() // sfnt version
            val numTables = raf.readUnsignedShort()
            if (numTables <= 0 || numTables > MAX_SFNT_TABLES) return null
            // Skips searchRange, entrySelector and rangeShift to reach the 16-byte table records.
            if (raf.skipBytes(6) != 6) return null

            var nameTableOffset = -1L
            var nameTableLength = -1L
            // If more than one 'name' record appears, the last one's offset and length are kept.
            repeat(numTables) {
                if (raf.filePointer + 16 > fileSize) return null
                val tag = raf.readInt()
                raf.readInt() // checksum
                val offset = raf.readInt().toLong() and 0xFFFFFFFFL
                val length = raf.readInt().toLong() and 0xFFFFFFFFL
                // 'name' table
                if (tag == 0x6e616d65) {
                    nameTableOffset = offset
                    nameTableLength = length
                }
            }

            if (nameTableOffset < 0L ||
                nameTableLength <= 0L ||
                nameTableOffset >= fileSize
            ) {
                return null
            }

            // Clamps a length that overruns the file. For example, offset 1000, length 500 and
            // file size 1200 give nameEnd 1200.
            val nameEnd = min(fileSize, nameTableOffset + nameTableLength)
            // Six bytes hold format, count and stringOffset.
            if (nameEnd - nameTableOffset < 6) return null

            raf.seek(nameTableOffset)
            raf.readUnsignedShort() // format
            val count = raf.readUnsignedShort()
            if (count <= 0 || count > MAX_NAME_RECORDS) return null
            val stringOffset = raf.readUnsignedShort().toLong() and 0xFFFFL

            val stringStart = nameTableOffset + stringOffset
            if (stringStart >= nameEnd) return null

            var bestCandidate: Candidate? = null
            var bestScore = Int.MAX_VALUE

            repeat(count) { i ->
                val recordPos = nameTableOffset + 6 + i * 12L
                if (recordPos + 12 > nameEnd) return@repeat

                raf.seek(recordPos)
                val platformId = raf.readUnsignedShort()
                raf.readUnsignedShort() // encoding ID
                val languageId = raf.readUnsignedShort()
                val nameId = raf.readUnsignedShort()
                val length = raf.readUnsignedShort()
                val offset = raf.readUnsignedShort()

                if (nameId != 4 || length <= 0) return@repeat
                val absoluteStart = stringStart + offset
                if (absoluteStart < stringStart || absoluteStart + length > nameEnd) return@repeat

                // For example, records Macintosh (2), Windows French (1), then Windows English (0)
                // give the last one. Platform 0 falls to 3.
                val score = when {
                    platformId == 3 && languageId == 0x0409 -> 0  // Windows English
                    platformId == 3 -> 1                           // Windows any language
                    platformId == 1 -> 2                           // Macintosh
                    else -> 3
                }

                // The first record with the lowest score wins.
                if (score < bestScore) {
                    bestScore = score
                    bestCandidate = Candidate(
                        platformId = platformId,
                        languageId = languageId,
                        length = length,
                        offset = offset,
                    )
                }
            }

            val candidate = bestCandidate ?: return null
            val nameStart = stringStart + candidate.offset
            if (nameStart < stringStart || nameStart + candidate.length > nameEnd) return null
            val bytes = ByteArray(candidate.length)
            raf.seek(nameStart)
            raf.readFully(bytes)
            // Platforms 0 and 3 are decoded as UTF-16BE without trimming. Any other platform is
            // read as single-byte Latin-1 and trimmed.
            if (candidate.platformId == 0 || candidate.platformId == 3) {
                String(bytes, Charset.forName("UTF-16BE"))
            } else {
                String(bytes, Charset.forName("ISO-8859-1")).trim()
            }
        }.getOrNull()
    }

    private data class Candidate(
        val platformId: Int,
        val languageId: Int,
        val length: Int,
        val offset: Int,
    )

    /**
     * Counts above these caps reject the whole font or collection rather than looping over corrupt
     * data.
     */
    private const val MAX_COLLECTION_FONTS = 4096
    private const val MAX_NAME_RECORDS = 2048
    private const val MAX_SFNT_TABLES = 4096
}
