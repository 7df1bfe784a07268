/*
 * Boots the full Spring context and round-trips one BaseCheckDetail through CheckRepository. It
 * saves a row tagged with a fresh random process id, then reads it back with findByXmid using that
 * id, and expects exactly one match carrying the same comment.
 */
package com.garralin.onemap;

import com.garralin.onemap.zbph.dao.base.CheckRepository;
import com.garralin.onemap.zbph.domain.base.BaseCheckDetail;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest
class ApplicationStartTest {

    @Autowired
    private CheckRepository checkRepository;

    @Test
    void startsAndSavesARowThroughARepository() {
        String processId = UUID.randomUUID().toString();
        BaseCheckDetail check = new BaseCheckDetail();
        check.setId(UUID.randomUUID().toString());
        check.setProcessId(processId);
        check.setCheckDate(new Date());
        check.setCheckComment("通过");
        checkRepository.save(check);

        // The lookup uses the random process id, so rows left by earlier runs cannot match, and
        // the count of one holds across repeated runs against the same database.
        List<BaseCheckDetail> found = checkRepository.findByXmid(processId);
        assertEquals(1, found.size());
        assertEquals("通过", found.get(0).getCheckComment());
    }
}
