/*
 * Robolectric tests that call CpuInfoManager's static getters on the host machine and compare most
 * results with values read directly from the host's /proc and /sys files. Only the data-directory
 * StatFs is registered through a shadow, so the other expected values follow whichever machine
 * runs the suite. The last test pins the fallback values.
 */
package com.talrarex.getdeviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** CpuInfoManager's calls, as the game makes them, on this machine's /proc and /sys. */
@RunWith(RobolectricTestRunner.class)
public class CpuInfoManagerTest {

    @Test
    public void coreCountMatchesTheCpuFolders() {
        String[] names = new File("/sys/devices/system/cpu/").list();
        int folders = 0;
        for (String name : names) {
            // The match covers the whole name, so folders such as cpufreq or cpuidle are skipped,
            // and so are cpu10 and above. getNumCores is expected to count the same way.
            if (Pattern.matches("cpu[0-9]", name)) {
                folders++;
            }
        }
        assertTrue(CpuInfoManager.getNumCores() >= 1);
        assertEquals(folders, CpuInfoManager.getNumCores());
    }

    @Test
    public void totalMemoryIsTheMemTotalLine() throws Exception {
        String memTotal = null;
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemTotal:")) {
                // The value keeps its unit, for example "16314300 kB", and getTotalMemory must
                // return it unchanged. If several MemTotal lines appeared, the last would win.
                memTotal = line.substring("MemTotal:".length()).trim();
            }
        }
        String ram = CpuInfoManager.getTotalMemory();
        assertEquals(memTotal, ram);
        assertTrue(Long.parseLong(ram.split("\\s+")[0]) > 0);
    }

    @Test
    public void storageTotalsHoldTheirAvailableParts() {
        // Registers 100 total, 20 free and 10 available blocks. The expected results are therefore
        // 100 and 10 blocks times BLOCK_SIZE, and the free count of 20 appears in neither.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 20, 10);
        long[] rom = CpuInfoManager.getRomMemory();
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, rom[0]);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, rom[1]);
        long[] sd = CpuInfoManager.getSDCardMemory();
        // Nothing is registered for this call, so the test checks only that the total is at least
        // the available amount.
        assertTrue(sd[0] >= sd[1]);
    }

    @Test
    public void systemVersionIsTheKernelReleaseAndBuild() throws Exception {
        // /proc/version reads like "Linux version <release> ...", so the third
        // whitespace-separated token is the kernel release.
        String kernel = Files.readAllLines(Paths.get("/proc/version")).get(0).split("\\s+")[2];
        String[] version = CpuInfoManager.GetSystemVersion();
        assertEquals(kernel, version[0]);
        assertEquals(android.os.Build.VERSION.RELEASE, version[1]);
    }

    @Test
    public void cpuNameIsTheHardwareLineOrEmpty() throws Exception {
        String hardware = "";
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            if (line.contains("Hardware")) {
                // Takes the text after the first colon-plus-whitespace on the first line
                // containing Hardware. A host with no such line expects an empty string.
                hardware = line.split(":\\s+", 2)[1];
                break;
            }
        }
        assertEquals(hardware, CpuInfoManager.getCpuName());
    }

    /** Off Android there is no /system/bin/cat or getprop: each call falls back as the code says. */
    @Test
    public void toolsMissingOffAndroidGiveTheFallbacks() {
        assertEquals(0, CpuInfoManager.getMaxCpuFreq());
        assertEquals(0, CpuInfoManager.getMinCpuFreq());
        assertEquals("N/A", CpuInfoManager.GetSOCName());
        assertEquals("N/A", CpuInfoManager.GetSOCModel());
        File cur = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
        // Readability of this file depends on the host, so the expectation branches between N/A
        // and a positive number.
        if (!cur.canRead()) {
            assertEquals("N/A", CpuInfoManager.getCurCpuFreq());
        } else {
            assertTrue(Long.parseLong(CpuInfoManager.getCurCpuFreq()) > 0);
        }
    }
}
