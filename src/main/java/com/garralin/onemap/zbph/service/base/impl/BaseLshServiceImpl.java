/*
 * Generates serial numbers: a prefix of type, region code and formatted date, followed by a
 * zero-padded counter, with the last counter for each prefix kept in LshRepository. The Date-less
 * overloads use the current time, and every overload ends in the six-argument generateLsh. Date
 * format, counter width and start value come from a configured rule when one matches the type, and
 * from built-in defaults otherwise. Each prefix is guarded by a lock from LockUtil while its
 * stored counter is read, incremented and saved inside a transaction.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.EnumLockType;
import com.garralin.onemap.zbph.constant.base.EnumLshType;
import com.garralin.onemap.zbph.dao.base.LshRepository;
import com.garralin.onemap.zbph.domain.base.BaseLsh;
import com.garralin.onemap.zbph.domain.base.BaseLshConfig;
import com.garralin.onemap.zbph.service.base.BaseLshService;
import com.garralin.onemap.zbph.supoort.LockUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BaseLshServiceImpl implements BaseLshService {

    private static final Logger log = LoggerFactory.getLogger(BaseLshServiceImpl.class);

    @Autowired
    private LshRepository lshRepository;

    @Autowired
    private LockUtil lockUtil;

    @Override
    public String generateLsh(String xzqdm) {
        return this.generateLsh(xzqdm, EnumLshType.LSH);
    }

    @Override
    public String generateLsh(String xzqdm, EnumLshType lshType) {
        return this.generateLsh(xzqdm, lshType, new Date());
    }

    @Override
    public String generateLsh(String xzqdm, EnumLshType lshType, Date date) {
        // A configured rule takes precedence: any rule whose type equals lshType.toValue()
        // supplies the date format, counter width and start value.
        List<BaseLshConfig> rules = ConfigConstant.LshConfig.Rules;
        if(rules != null && rules.stream().anyMatch(f->f.getType().equals(lshType.toValue()))){
            BaseLshConfig baseLshConfig = rules.stream().filter(f -> f.getType().equals(lshType.toValue())).findAny().get();
            return this.generateLsh(lshType.toValue(), xzqdm, date, baseLshConfig.getDateFormat(), baseLshConfig.getSortLength(),baseLshConfig.getSortStart());
        }else {
            // Without a matching rule, defaults apply: YJ and the BCGD types use yyyy with 4
            // digits, BCGDXXQRD uses yyyy with 8, and the rest use yyMMdd with 6, always counting
            // from 1.
            switch (lshType) {
                case YJ:
                case BCGDLX:
                case BCGDYS_Z:
                case BCGDYS_G:
                case BCGDYS_J:
                case BCGDYS_Q:
                case BCGDYS_K:
                    return this.generateLsh(lshType, xzqdm, date, "yyyy", 4);
                case ZBK:
                    return this.generateLsh(lshType, xzqdm, date, "yyMMdd", 6);
                case LSH:
                case ZBKJ:
                case ZBHZ:
                case ZBDJ:
                case ZBHJ:
                case ZGCK:
                    return this.generateLsh(lshType, xzqdm, date, "yyMMdd", 6);
                case BCGDXXQRD:
                    return this.generateLsh(lshType, xzqdm, date, "yyyy", 8);
                default:
                    return this.generateLsh(lshType, xzqdm, date, "yyMMdd", 6);
            }
        }
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public String generateLsh(EnumLshType lshType, String xzqDm, String dateFormat,int sort_length) {
        return this.generateLsh(lshType.toValue(), xzqDm, dateFormat, sort_length);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String generateLsh(String lshType, String xzqDm, Date date, String dateFormat, int sort_length) {
        return this.generateLsh(lshType, xzqDm, date, dateFormat, sort_length,1);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String generateLsh(String lshType, String xzqDm, Date date, String dateFormat, int sort_length,int sort_start) {
        String lsh = null;
        String dateCode = new SimpleDateFormat(dateFormat).format(date);
        // The prefix serves as both lock key and counter key, so each type, region and date period
        // counts on its own; with yyyy, every date in one year shares a counter.
        String lockCacheKey = lshType + xzqDm + dateCode;
        try {
            // If the lock cannot be acquired, the call aborts with the too-frequent message.
            if (!lockUtil.getLock(lockCacheKey, EnumLockType.LSH)) {
                throw new RuntimeException("操作过于频繁，请稍后重试！");
            }

            BaseLsh baseLsh = lshRepository.findByKeyey(lockCacheKey);

            Long serialNo = null;
            if (baseLsh != null) {
                // A stored counter is incremented, while the first number for a new key is
                // sort_start.
                serialNo = Long.parseLong(baseLsh.getSerialNo()) + 1;
            } else {
                serialNo = Integer.valueOf(sort_start).longValue();
            }

            // Pads the counter after the prefix, e.g. prefix P, width 6 and counter 12 give
            // P000012.
            lsh = this.getCodeOfSix(lockCacheKey, sort_length,serialNo.intValue());

            if (baseLsh == null) {
                baseLsh = new BaseLsh();
                baseLsh.setCreateTime(new Date());
                baseLsh.setUpdateTime(new Date());
                baseLsh.setDate(dateCode);
                baseLsh.setId(UUID.randomUUID().toString());
                baseLsh.setKey(lockCacheKey);
                baseLsh.setType(lshType);
                baseLsh.setXzqdm(xzqDm);
                // The region name column is given the region code, since no name is looked up
                // here.
                baseLsh.setXzqmc(xzqDm);
            } else {
                baseLsh.setUpdateTime(new Date());
            }

            baseLsh.setLsh(lsh);
            baseLsh.setSerialNo(serialNo.toString());

            // Storing both the formatted number and the raw counter lets the next call carry on
            // from serialNo.
            lshRepository.save(baseLsh);

            return lsh;
        } catch (Exception e) {
            // Every failure, including a refused lock, is rethrown with the same leading message
            // plus the cause's message, and the cause itself is not attached.
            throw new RuntimeException("操作过于频繁，请稍后重试：" + e.getMessage());
        }
    }

    @Override
    public String generateLsh(EnumLshType lshType, String xzqDm, Date date, String dateFormat, int sort_length) {
        return this.generateLsh(lshType.toValue(), xzqDm, date, dateFormat, sort_length);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String generateLsh(String lshType, String xzqDm, String dateFormat,int sort_length) {
        return this.generateLsh(lshType, xzqDm, new Date(), dateFormat, sort_length);
    }

    private String getCodeOfSix(String prefix,int sort_length, int nowNum) {
        StringBuilder numSb = new StringBuilder(prefix);
        // num is the count of zeros to add; when the counter already has sort_length digits or
        // more, no padding is added and the number runs past the width, e.g. width 4 and 12345
        // give the prefix followed by 12345.
        int num = sort_length - String.valueOf(nowNum).length();
        for (int i = 0; i < num; i++) {
            numSb.append("0");
        }
        numSb.append(nowNum);
        return numSb.toString();
    }

    /**
     * Returns the seconds until the next local midnight plus 1000, e.g. at 23:00 that is 3600 +
     * 1000 = 4600.
     */
    private static int getSeconds() {
        Calendar curDate = Calendar.getInstance();
        Calendar tomorrowDate = new GregorianCalendar(curDate.get(Calendar.YEAR), curDate.get(Calendar.MONTH), curDate.get(Calendar.DATE) + 1, 0, 0, 0);
        return (int) (tomorrowDate.getTimeInMillis() - curDate.getTimeInMillis()) / 1000 + 1000;
    }

}
