/*
 * Builds one JPQL aggregate over ZBKDKDetail, filtered by region code, indicator type, land class
 * code and optionally grade. The 15 result columns map onto a Zbkdltj: a row count, two names, and
 * for each of gd, st and cn the total, used, locked and remaining sums.
 */
package com.garralin.onemap.zbph.service.zbktj.impl;

import com.garralin.onemap.zbph.domain.zbktj.Zbkdltj;
import com.garralin.onemap.zbph.service.zbktj.ZbkdltjService;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Service;

/**
 * 由指标库地块明细（v_zbph_zbk_dkmx）汇总：入库=总量，出库=已用，锁定，剩余
 */
@Service
public class ZbkdltjServiceImpl implements ZbkdltjService {
    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public Zbkdltj find(String xzqdm, String zblx, String dlbm, int gddb) {
        return sum(xzqdm, zblx, dlbm, gddb);
    }

    @Override
    public Zbkdltj find(String xzqdm, String zblx, String dlbm) {
        // Passes null so that the grade filter is left out and all grades are summed together.
        return sum(xzqdm, zblx, dlbm, null);
    }

    private Zbkdltj sum(String xzqdm, String zblx, String dlbm, Integer gddb) {
        // The names come through max() because every selected column is an aggregate; if the rows
        // hold different names, the greatest one is used.
        String jpql = "select count(u), max(u.zbxzqmc), max(u.dlmc), sum(u.gdmj), sum(u.stmj), sum(u.cnzb),"
                + " sum(u.gdmjyy), sum(u.stmjyy), sum(u.cnzbyy), sum(u.gdmjsd), sum(u.stmjsd), sum(u.cnzbsd),"
                + " sum(u.gdmjsy), sum(u.stmjsy), sum(u.cnzbsy) from ZBKDKDetail u"
                + " where u.zbxzqdm = :xzqdm and u.zblx = :zblx and u.dlbm = :dlbm"
                + (gddb == null ? "" : " and u.gddb = :gddb");
        // The grade condition is appended only when a grade is given, and :gddb is bound below
        // under the same test; binding a parameter the query lacks would fail.
        TypedQuery<Object[]> query = entityManager.createQuery(jpql, Object[].class)
                .setParameter("xzqdm", xzqdm).setParameter("zblx", zblx).setParameter("dlbm", dlbm);
        if (gddb != null) {
            // The grade is bound as a double; for example, 3 becomes 3.0.
            query.setParameter("gddb", gddb.doubleValue());
        }
        Object[] row = query.getSingleResult();
        // An aggregate over no rows still yields one row, with count 0 and null sums, so the count
        // decides whether null is returned.
        if (((Number) row[0]).longValue() == 0) {
            return null;
        }
        Zbkdltj tj = new Zbkdltj();
        tj.setZbxzqdm(xzqdm);
        tj.setZbxzqmc((String) row[1]);
        tj.setZblx(zblx);
        tj.setDlbm(dlbm);
        tj.setDlmc((String) row[2]);
        tj.setGddb(gddb);
        // Columns 3 to 5 are totals, 6 to 8 used (yy), 9 to 11 locked (sd) and 12 to 14 remaining
        // (sy), each in gd, st, cn order.
        tj.setRkgd(num(row[3]));
        tj.setRkst(num(row[4]));
        tj.setRkcn(num(row[5]));
        tj.setCkgd(num(row[6]));
        tj.setCkst(num(row[7]));
        tj.setCkcn(num(row[8]));
        tj.setSdgd(num(row[9]));
        tj.setSdst(num(row[10]));
        tj.setSdcn(num(row[11]));
        tj.setSygd(num(row[12]));
        tj.setSyst(num(row[13]));
        tj.setSycn(num(row[14]));
        return tj;
    }

    private static double num(Object o) {
        // A null sum, which occurs when every matched value is null, counts as 0.
        return o == null ? 0D : ((Number) o).doubleValue();
    }
}
