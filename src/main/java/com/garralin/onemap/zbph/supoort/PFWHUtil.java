/*
 * Checks an approval number of the form prefix〔year〕suffix. It also checks that the four-digit
 * year lies in 1900–2099 and, when one is given, that it equals the expected year. Each failed
 * check returns a ValidationResult with a message instead of throwing, and the first check that
 * fails decides that message.
 */
package com.garralin.onemap.zbph.supoort;

import lombok.Data;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 批复文号处理工具类
 * 格式：***〔年份〕***
 */
public class PFWHUtil {

    // 批复文号正则表达式：原有字符+〔四位数字〕+原有字符
    private static final Pattern PFWH_PATTERN = Pattern.compile("^([^ 〔〕]+)〔(\\d{4})〕([^〔〕]+)$");

    /**
     * 校验批复文号格式并提取年份
     *
     * @param pfwh 批复文号
     * @param year 年份
     * @return 校验结果
     */
    public static ValidationResult validate(String pfwh, Integer year) {
        // Null or whitespace-only input fails before the regex runs, so the matcher is never given
        // null.
        if (pfwh == null || pfwh.trim().isEmpty()) {
            return new ValidationResult(false, "批复文号不能为空");
        }
        Matcher matcher = PFWH_PATTERN.matcher(pfwh);
        // Because the pattern is anchored with ^ and $, find() must match the whole string. For
        // example "X〔2023〕12号" passes, but "X〔23〕12号" fails, and so does a prefix containing a
        // space.
        if (!matcher.find()) {
            return new ValidationResult(false, "批复文号格式不符合***〔年份〕***要求");
        }
        // 提取年份部分
        String yearStr = matcher.group(2);
        int approvalYear;
        try {
            approvalYear = Integer.parseInt(yearStr);
        } catch (NumberFormatException e) {
            return new ValidationResult(false, "批复文号中的年份格式无效");
        }
        // 年份范围校验（1900-2099）
        if (approvalYear < 1900 || approvalYear > 2099) {
            return new ValidationResult(false, "批复文号中的年份超出有效范围（1900-2099）");
        }
        // 年份一致性校验
        if (year != null && approvalYear != year.intValue()) {
            return new ValidationResult(false, String.format(" 批复文号中的年份%d与项目年份%d不一致", approvalYear, year));
        }
        // 通过所有校验
        return new ValidationResult(true, "校验通过");
    }

    /**
     * 校验结果数据类
     */
    @Data
    public static class ValidationResult {
        private final boolean valid;  // 是否校验通过
        private final String message; // 校验结果描述信息
    }
}
