/*
 * Serves the check-state dictionary from a per-thread copy loaded from the repository on first
 * use, so repeated lookups within one request read the database once. The copy is dropped when a
 * ServletRequestHandledEvent arrives, and this clears it only for the thread that runs the
 * listener.
 */
package com.garralin.onemap.zbph.service.base.impl;

import com.garralin.onemap.zbph.dao.base.CheckStateDictRepository;
import com.garralin.onemap.zbph.domain.base.CheckStateDict;
import com.garralin.onemap.zbph.service.base.CheckStateDictService;
import com.google.api.client.util.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.web.context.support.ServletRequestHandledEvent;

@Service
public class CheckStateDictServiceImpl
    implements CheckStateDictService, ApplicationListener<ServletRequestHandledEvent> {

  @Autowired
  private CheckStateDictRepository checkStateDictRepository;
  private ThreadLocal<List<CheckStateDict>> threadDicts=new ThreadLocal<List<CheckStateDict>>();

  @Override
  public List<CheckStateDict> findAll() {
    if(threadDicts.get()==null){
      threadDicts.set(Lists.newArrayList(checkStateDictRepository.findAll()));
    }
    return threadDicts.get();
  }

  @Override
  public CheckStateDict findByState(String state) {
    List<CheckStateDict> dictList = this.findAll();
    // Matching ignores case through toUpperCase on both sides, so state and every checkState must
    // be non-null; no match returns null.
    return dictList.stream().filter(f->f.getCheckState().toUpperCase().equals(state.toUpperCase())).findFirst().orElse(null);
  }

  // 请求处理完成后清除当前线程缓存的字典
  @Override
  public void onApplicationEvent(ServletRequestHandledEvent event) {
    threadDicts.set(null);
  }
}
