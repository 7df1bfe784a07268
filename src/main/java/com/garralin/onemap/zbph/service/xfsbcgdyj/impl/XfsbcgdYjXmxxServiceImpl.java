/*
 * Persists YJ project records through a JPA repository. A create gets a UUID and the next sort
 * value. An update passes only the name and xmnf. Paged search combines optional filters, and
 * regional totals use the same shortened region code.
 */
package com.garralin.onemap.zbph.service.xfsbcgdyj.impl;

import com.garralin.onemap.zbph.dao.xfsbcgdyj.XfsbcgdYjXmxxRepository;
import com.garralin.onemap.zbph.domain.xfsbcgdyj.XfsbcgdYjXmxx;
import com.garralin.onemap.zbph.service.xfsbcgdyj.XfsbcgdYjXmxxService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class XfsbcgdYjXmxxServiceImpl implements XfsbcgdYjXmxxService {

    @Autowired
    private XfsbcgdYjXmxxRepository repository;


    @Transactional(rollbackFor = {Exception.class})
    @Override
    public String saveOrupdate(XfsbcgdYjXmxx xmxx) {
        if(StringUtils.isEmpty(xmxx.getId())){
           // The next sort is the current max plus one, for example 7 becomes 8. An empty table
           // gives null, and then 1 is used.
           Integer sort = repository.queryMaxSort();
           xmxx.setId(UUID.randomUUID().toString());
           xmxx.setSort(sort==null?1:sort+1);
           repository.save(xmxx);
        }else{
            // Only name, xmnf and id reach updateInfo. Any other field set on xmxx, such as
            // status, is not passed.
            repository.updateInfo(xmxx.getName(),xmxx.getXmnf(),xmxx.getId());
        }
        return xmxx.getId();
    }

    @Override
    public void update(XfsbcgdYjXmxx xmxx) {
        // Writes the whole entity. Status changes after verification use it.
        repository.save(xmxx);
    }

    @Override
    public XfsbcgdYjXmxx findById(String id) {
        // Returns null, not an exception, when the id is missing.
        return repository.findById(id).orElse(null);
    }

    @Override
    public XfsbcgdYjXmxx findByName(String name) {
        return repository.findByName(name);
    }

    @Transactional(rollbackFor = {Exception.class})
    @Override
    public void deleteById(String id) {
        repository.deleteById(id);
    }

    @Override
    public Page<XfsbcgdYjXmxx> queryPage(String yjbh, String name, Integer status, Integer ruleStatus, String xzqdm, Integer page, Integer size) {
        Specification<XfsbcgdYjXmxx> specification=(Root<XfsbcgdYjXmxx> entry, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder)->{
            List<Predicate> list=new ArrayList<>();
            if(StringUtils.isNotEmpty(yjbh)){
                // yjbh and name match anywhere in the value, for example "12" matches "YJ0120".
                list.add(criteriaBuilder.like(entry.get("yjbh").as(String.class),"%"+yjbh+"%" ));
            }
            if(StringUtils.isNotEmpty(name)){
                list.add(criteriaBuilder.like(entry.get("name").as(String.class),"%"+name+"%" ));
            }
            if(status!=null){
                list.add(criteriaBuilder.equal(entry.get("status").as(Integer.class),status));
            }
            if(ruleStatus!=null){
                list.add(criteriaBuilder.equal(entry.get("ruleStatus").as(Integer.class),ruleStatus));
            }
            if(StringUtils.isNotEmpty(xzqdm)){
                String dm = xzqdm;
                // Region codes are shortened to a prefix: "110000" becomes "11" and "110100"
                // becomes "1101". The filter uses "dm%", so the prefix matches only at the start
                // of the code.
                if (xzqdm.endsWith("0000")) {
                    dm = xzqdm.substring(0,2);
                }else if (xzqdm.endsWith("00")) {
                    dm=xzqdm.substring(0,4);
                }
                list.add(criteriaBuilder.like(entry.get("xzqdm").as(String.class),dm+"%" ));
            }
            // With no filters the and() of zero predicates matches every row.
            return criteriaBuilder.and(list.toArray(new Predicate[list.size()]));
        };
        // page is 1-based: page 1, size 10 gives the first ten rows by sort descending, which puts
        // the newest creates first.
        PageRequest pageRequest = PageRequest.of(page-1,size, Sort.by(Sort.Direction.DESC, "sort"));
        return repository.findAll(specification, pageRequest);
    }

    @Override
    public Long queryTotal(String xzqdm) {
        // Uses the same prefix rule as queryPage, for example "320500" becomes "3205" and "320000"
        // becomes "32".
        if (xzqdm.endsWith("0000")) {
            xzqdm = xzqdm.substring(0,2);
        }else if (xzqdm.endsWith("00")) {
            xzqdm = xzqdm.substring(0,4);
        }
        return repository.queryTotal(xzqdm);
    }
}
