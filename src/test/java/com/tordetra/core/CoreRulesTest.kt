/*
 * Robolectric tests of core rules that need no engine: pairing ping results with config indexes,
 * coarsening probe error strings, stamping and recopying bundled geo files, and deciding whether a
 * downloaded geo release can be used.
 */
package com.tordetra.core

import java.io.File
import java.nio.file.Files
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own fresh temp directory
     * and the geo tests never see each other's files.
     */
    private val dir: File = Files.createTempDirectory("core").toFile()

    @Test
    fun pingResultsStayIndexPairedWithTheConfigs() {
        val results = JSONArray()
            .put(JSONObject().put("success", true).put("delay", 120).put("warmDelay", 40).put("answeredBy", 2))
            .put(JSONObject().put("success", false).put("error", "dial tcp: connection refused"))
        // Three results are asked for from a two-element array; the missing third slot becomes a
        // generic failure, so results stay paired with configs by index.
        val parsed = PingBatchResults.parse(results, 3)
        assertEquals(ConfigDelay(120, 40, null, 2), parsed[0])
        // The raw dial message is coarsened to the fixed refused text, not kept word for word.
        assertEquals(ConfigDelay.failed("config probe refused"), parsed[1])
        assertEquals(ConfigDelay.failed("config probe failed"), parsed[2])

        // The reply is sized to 4 whatever the list length, even for an empty list. Null fields
        // are left out of each map, so entry 3 has only delayMs, and delays come back as Long
        // while answeredBy stays Int.
        val reply = PingBatchResults.toChannelReply(4, parsed + ConfigDelay(5, null, null))
        assertEquals(mapOf<String, Any>("delayMs" to 120L, "warmMs" to 40L, "answeredBy" to 2), reply[0])
        assertEquals(mapOf("error" to "config probe refused"), reply[1])
        assertEquals(mapOf("delayMs" to 5L), reply[3])
        assertEquals(4, PingBatchResults.toChannelReply(4, emptyList()).size)
    }

    @Test
    fun probeErrorsAreCoarse() {
        // coarse maps raw dial and TLS errors onto a few fixed messages; for example a connection
        // reset counts as refused and a bare EOF as no tunnel.
        assertEquals(ProbeErrors.CERTIFICATE_NOT_VALID_NOW, ProbeErrors.coarse("x509: certificate has expired"))
        assertEquals(ProbeErrors.CERTIFICATE_REJECTED, ProbeErrors.coarse("tls: failed to verify certificate: unknown authority"))
        assertEquals("config probe timeout", ProbeErrors.coarse("context deadline exceeded"))
        assertEquals("config probe refused", ProbeErrors.coarse("read: connection reset by peer"))
        assertEquals("no tunnel through config", ProbeErrors.coarse("EOF"))
    }

    @Test
    fun geoCopyIsStampedAndRedoneOnlyWhenStale() {
        val assets = mapOf("geoip.dat" to "ip", "geosite.dat" to "site")
        val open = { name: String -> assets[name]?.byteInputStream() }
        // missing.dat has no asset, because open gives null, so it appears in neither the copied
        // nor the failed list. The stamp file records v1.
        val first = GeoAssetCopy.ensure(dir, listOf("geoip.dat", "geosite.dat", "missing.dat"), "v1", open)
        assertEquals(listOf("geoip.dat", "geosite.dat"), first.copied)
        assertTrue(first.failed.isEmpty())
        assertEquals("v1", File(dir, GeoAssetCopy.STAMP_FILE).readText())

        // With the stamp still at v1 nothing is recopied; under v2 the altered local file is
        // overwritten with the asset content again.
        assertTrue(GeoAssetCopy.ensure(dir, listOf("geoip.dat"), "v1", open).copied.isEmpty())
        File(dir, "geoip.dat").writeText("old")
        assertEquals(listOf("geoip.dat"), GeoAssetCopy.ensure(dir, listOf("geoip.dat"), "v2", open).copied)
        assertEquals("ip", File(dir, "geoip.dat").readText())

        // An opener that throws records its message against the file name, and the stamp stays at
        // v2.
        val failed = GeoAssetCopy.ensure(dir, listOf("geoip.dat"), "v3") { throw java.io.IOException("disk full") }
        assertEquals(mapOf("geoip.dat" to "disk full"), failed.failed)
        assertEquals("v2", File(dir, GeoAssetCopy.STAMP_FILE).readText())
    }

    @Test
    fun aDownloadedGeoSetIsUsableOnlyWhenNewerAndComplete() {
        val geo = File(dir, "geo").apply { mkdirs() }
        // active names the release directory. usableTag needs both geo files in it and a tag newer
        // than the one passed in.
        File(geo, "active").writeText("202701010000\n")
        val release = File(geo, "202701010000").apply { mkdirs() }
        File(release, "geoip.dat").writeText("ip")
        // Only geoip.dat exists so far, so the release is incomplete and no tag is usable.
        assertNull(GeoDownloads.usableTag(dir, "202612010000"))
        File(release, "geosite.dat").writeText("site")
        assertEquals("202701010000", GeoDownloads.usableTag(dir, "202612010000"))
        // An equal tag is not newer, so the same release is refused. An active name that is not a
        // tag gives null even with no tag to compare against.
        assertNull(GeoDownloads.usableTag(dir, "202701010000"))
        File(geo, "active").writeText("latest")
        assertNull(GeoDownloads.usableTag(dir, null))
        // A four-digit string is not accepted as a tag; the tags used here have twelve digits.
        assertFalse(GeoDownloads.isTag("2027"))
    }
}
