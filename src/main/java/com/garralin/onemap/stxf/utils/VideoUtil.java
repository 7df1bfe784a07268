/*
 * Extracts a single frame from a video into a JPEG beside it by running ffmpeg as an external
 * process. The public method builds the output name and tries the requested time, then falls back
 * to the first frame. grab runs one ffmpeg invocation and judges success by the exit code and a
 * non-empty image file.
 */
package com.garralin.onemap.stxf.utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 视频截帧（调用 ffmpeg 命令，路径取系统属性/环境变量 FFMPEG_PATH，默认 ffmpeg）。
 */
public class VideoUtil {

    /**
     * 截取视频第 second 秒的一帧（视频不足该时长时取第一帧），存为视频旁的 "thumb-视频名.jpg"。
     *
     * @return 截图绝对路径，截取失败返回 null
     */
    public static String randomGrabberFFmpegImage(String videoPath, int second) {
        File video = new File(videoPath);
        if (!video.isFile()) {
            return null;
        }
        String name = video.getName();
        int dot = name.lastIndexOf('.');
        // The extension is dropped unless the only dot is the first character. So clip.mp4 becomes
        // thumb-clip.jpg, and .hidden becomes thumb-.hidden.jpg.
        File image = new File(video.getParentFile(), "thumb-" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        // Negative seconds are clamped to 0. If the first try fails, the second try at 0 seconds
        // writes to the same file.
        if (grab(video, image, Math.max(second, 0)) || grab(video, image, 0)) {
            return image.getAbsolutePath();
        }
        return null;
    }

    private static boolean grab(File video, File image, int second) {
        // A system property overrides the environment variable, and both override plain ffmpeg
        // looked up on the PATH.
        String ffmpeg = System.getProperty("FFMPEG_PATH", System.getenv().getOrDefault("FFMPEG_PATH", "ffmpeg"));
        try {
            // The old image is removed first, so a leftover file cannot make a failed run pass the
            // length check.
            image.delete();
            // Output is discarded, so the child cannot block on a full pipe. The wait is capped at
            // 60 seconds, after which the process is killed.
            Process process = new ProcessBuilder(ffmpeg, "-y", "-loglevel", "error", "-ss", String.valueOf(second),
                    "-i", video.getAbsolutePath(), "-frames:v", "1", image.getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (!process.waitFor(60, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                return false;
            }
            return process.exitValue() == 0 && image.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
