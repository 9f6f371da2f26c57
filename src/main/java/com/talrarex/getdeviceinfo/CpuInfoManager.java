/*
 * Collects device hardware details, namely CPU frequencies, core count, SoC and CPU names, RAM,
 * internal and external storage, and system version strings, by reading sysfs and procfs files,
 * running cat and getprop as subprocesses, and querying StatFs and Build. The methods are static
 * and mostly independent: the minimum and maximum frequency readers use getNumCores to decide
 * which cpuN directories to read, and GetSOCName falls back to GetSOCModel when the hardware
 * property mentions qcom. Most failures are caught and printed, and a default comes back instead:
 * 0, "N/A", "", null or the text "null".
 */
package com.talrarex.getdeviceinfo;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class CpuInfoManager {

    /**
     * 获得CPU最大频率（单位KHz）
     */
    public static int getMaxCpuFreq() {
        // Runs cat on each core's cpuinfo_max_freq, reads up to 24 bytes once, and parses the text
        // before the first newline; cores reporting 1800000 and 2400000 give 2400000.
        int result = 0;
        int maxValue = 0;
        ProcessBuilder cmd;
        try {
            int ncore = getNumCores();
            for (int i = 0; i < ncore; i++) {
                String[] args = {"/system/bin/cat",String.format("/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_max_freq",i)};
                cmd = new ProcessBuilder(args);
                Process process = cmd.start();
                try (InputStream in = process.getInputStream()) {
                    byte[] re = new byte[24];
                    String output = "";
                    if (in.read(re) != -1) {
                        output = new String(re);
                    }
                    // With no newline in the output, indexOf gives -1 and substring throws, which
                    // lands in the catch below.
                    int v = Integer.parseInt(output.substring(0, output.indexOf("\n")).trim());
                    // 取最大值
                    if (maxValue < v) {
                        maxValue = v;
                    }
                } finally {
                    process.destroy();
                }
            }
            // result is set only after every core has been parsed, so an exception on any core
            // makes the whole call return 0 instead of a partial maximum.
            result = maxValue;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 获得CPU最小频率（单位KHz）
     */
    public static int getMinCpuFreq() {
        int result = 0;
        int minValue = 0;
        ProcessBuilder cmd;
        try {
            int ncore = getNumCores();
            for (int i = 0; i < ncore; i++) {
                String[] args = {"/system/bin/cat",String.format("/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_min_freq",i)};
                cmd = new ProcessBuilder(args);
                Process process = cmd.start();
                try (InputStream in = process.getInputStream()) {
                    byte[] re = new byte[24];
                    String output = "";
                    if (in.read(re) != -1) {
                        output = new String(re);
                    }
                    int v = Integer.parseInt(output.substring(0, output.indexOf("\n")).trim());
                    // 取最小值
                    if (minValue > v || minValue == 0) {
                        minValue = v;
                    }
                } finally {
                    process.destroy();
                }
            }
            result = minValue;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 实时获取 CPU 当前频率（单位KHZ）
     */
    public static String getCurCpuFreq() {
        // Reads only cpu0's scaling_cur_freq and returns its first line trimmed, or "N/A" when the
        // file can't be read.
        String result = "N/A";
        try {
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            try (BufferedReader br = new BufferedReader(fr)) {
                String text = br.readLine();
                result = text.trim();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads getprop ro.hardware in 24-byte chunks and joins them into one string before trimming.
     */
    public static String GetSOCName() {
        String result = "N/A";
        try {
            ProcessBuilder cmd;
            String[] args = {"getprop","ro.hardware"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            try (InputStream in = process.getInputStream()) {
                byte[] re = new byte[24];
                String output = "";
                while (in.read(re) != -1) {
                    output = output + new String(re);
                }
                result = output;
            } finally {
                process.destroy();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        result = result.trim();
        // For values containing "qcom", the result is replaced by the ro.soc.model property.
        if (result.contains("qcom")) {
            result = GetSOCModel();
        }
        return result.trim();

    }

    /**
     * Returns the text after the first colon and following whitespace on the first /proc/cpuinfo
     * line containing "Hardware", so "Hardware : X" gives "X"; gives "" when no such line exists
     * and null when the file can't be read.
     */
    public static  String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            try (BufferedReader br = new BufferedReader(fr)) {
                String text;
                while ((text = br.readLine()) != null) {
                    if (!text.contains("Hardware")) {
                        continue;
                    }
                    String[] array = text.split(":\\s+", 2);
                    return array[1];
                }
                return "";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String GetSOCModel() {
        String result = "N/A";
        try {
            ProcessBuilder cmd;
            String[] args = {"getprop","ro.soc.model"};
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            try (InputStream in = process.getInputStream()) {
                byte[] re = new byte[24];
                String output = "";
                while (in.read(re) != -1) {
                    output = output + new String(re);
                }
                result = output;
            } finally {
                process.destroy();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result.trim();
    }


    /**
     * 获取CPU核数
     */
    public static int getNumCores() {
        try {
            // 获取CPU信息所在的目录
            File dir = new File("/sys/devices/system/cpu/");
            // 过滤出是CPU的文件
            File[] files = dir.listFiles(new CpuFilter());
            // Counts entries whose whole name is "cpu" plus one digit, so cpu0 to cpu9 count while
            // cpufreq and cpuidle do not; any exception, including a null listing, gives 1.
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 实现FileFilter接口重写accept方法
     */
    private static class CpuFilter implements FileFilter {
        public boolean accept(File pathname) {
            // 判断是否是cpuX
            if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                return true;
            }
            return false;
        }

    }

    /**
     * 获得RAM大小
     */
    public static String getTotalMemory() {
        // Returns the MemTotal value with its unit, so "MemTotal:  3809436 kB" gives "3809436 kB".
        // With no MemTotal line the loop ends with line null and null comes back; if the file
        // can't be opened, "" comes back.
        String line = "";
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            try (BufferedReader br = new BufferedReader(
                    fr, 8192)) {
                while ((line = br.readLine()) != null) {
                    Log.i("getTotalMemory", "---" + line);
                    if (line.startsWith("MemTotal:")) {
                        return line.substring("MemTotal:".length()).trim();
                    }
                }
            }
        } catch (IOException e) {
        }
        return line;
    }

    /**
     * 获得ROM容量
     */
    public static long[] getRomMemory() {
        // Index 0 holds the total and index 1 the available bytes of the data partition, both
        // computed as block size times block count.
        long[] romInfo = new long[2];
        // Total rom memory
        romInfo[0] = getTotalInternalMemorySize();

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        romInfo[1] = blockSize * availableBlocks;

        return romInfo;
    }

    public static long getTotalInternalMemorySize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getBlockCountLong();
        return totalBlocks * blockSize;
    }

    /**
     * 获得SD卡大小
     */
    public static long[] getSDCardMemory() {
        // Both entries stay 0 unless external storage reports MEDIA_MOUNTED; otherwise index 0 is
        // total and index 1 is available bytes.
        long[] sdCardInfo = new long[2];
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long bSize = sf.getBlockSizeLong();
            long bCount = sf.getBlockCountLong();
            long availBlocks = sf.getAvailableBlocksLong();

            sdCardInfo[0] = bSize * bCount;//总大小
            sdCardInfo[1] = bSize * availBlocks;//可用大小
        }
        return sdCardInfo;
    }

    /**
     * 获得系统版本
     */
    public static String[] GetSystemVersion() {
        // Index 0 takes the third whitespace-separated token of /proc/version, so "Linux version
        // 4.19.113 ..." gives "4.19.113", and stays "null" if the read fails; the rest come from
        // Build: release, model and display.
        String[] systemVersion = {"null", "null", "null", "null"};
        try {
            FileReader fileReader = new FileReader("/proc/version");
            BufferedReader bf = new BufferedReader(fileReader, 8192);
            systemVersion[0] = bf.readLine().split("\\s+")[2];
            bf.close();
        } catch (IOException e) {
        }
        systemVersion[1] = android.os.Build.VERSION.RELEASE;
        systemVersion[2] = android.os.Build.MODEL;
        systemVersion[3] = android.os.Build.DISPLAY;
        return systemVersion;
    }

}
