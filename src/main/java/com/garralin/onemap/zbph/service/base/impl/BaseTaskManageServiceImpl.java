/*
 * Tracks background tasks as BaseTaskManage records and runs them either at once on the shared
 * thread pool after the creating transaction commits, or through a Redis list queue drained by one
 * listener thread. Executors are Spring beans found from a class name or from the
 * "task-manage-type" dictionary. When a task's swap flag is set, its record is written as JSON,
 * zipped and uploaded through SwapUtil with a "req" suffix, and after running it is sent back with
 * a "res" suffix. callBack downloads such packages and dispatches each file by suffix: requests
 * are saved as queued and enqueued, and results update the record and are cached in Redis for
 * pollingResult. The queue key, the repository records and the listener's in-flight counter are
 * the state these methods share.
 */
package com.garralin.onemap.zbph.service.base.impl;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ZipUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.support.QueryParamUtil;
import com.garralin.base.support.QuerySpecification;
import com.garralin.onemap.core.domain.DictValue;
import com.garralin.onemap.core.domain.system.SysUser;
import com.garralin.onemap.core.service.DictService;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.EnumStatusType;
import com.garralin.onemap.zbph.dao.base.BaseTaskManageRepository;
import com.garralin.onemap.zbph.domain.base.BaseTaskManage;
import com.garralin.onemap.zbph.dto.base.BaseTaskParam;
import com.garralin.onemap.zbph.dto.xfstbrk.TbrkTaskParam;
import com.garralin.onemap.zbph.service.base.BaseTaskExecuteService;
import com.garralin.onemap.zbph.service.base.BaseTaskManageService;
import com.garralin.onemap.zbph.supoort.FileManageUtil;
import com.garralin.onemap.zbph.supoort.PdfManageUtil;
import com.garralin.onemap.zbph.supoort.SwapUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.redis.core.BoundListOperations;
import org.springframework.data.redis.core.BoundValueOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

@Service
public class BaseTaskManageServiceImpl implements BaseTaskManageService {

    /**
     * 任务队列
     */
    private static String QUEUE = "task:queue";

    /**
     * Suffixes of swap files: "req" carries a task to be executed and "res" carries a finished
     * task. fileManage dispatches on exactly these strings, so they must match what uploadSwap
     * writes.
     */
    private static String REQUEST = "req";
    private static String RESPONSE = "res";

    /**
     * Holds both the task queue list and the short-lived "swap-result:<id>" values read by
     * pollingResult.
     */
    @Autowired
    private RedisTemplate<String,String> redisTemplate;

    @Autowired
    private DictService dictService;
    @Autowired
    private BaseTaskManageRepository repository;

    /**
     * Runs direct tasks from create as well as queued tasks from startManageTask.
     */
    @Autowired
    private ThreadPoolTaskExecutor threadPoolTaskExecutor;

    @Autowired
    private SwapUtil swapUtil;

    /**
     * Resolves the executor before saving, so an unknown class or type throws and rolls back the
     * transaction with no record left behind. The record starts as RUNNING, because no queue is
     * involved.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String create(Map map, SysUser user) throws Exception{
        BaseTaskManage info = BaseTaskManage.builder()
                .id(UUID.randomUUID().toString())
                .createTime(new Date())
                .userId(user.getId())
                .userName(user.getAlisname())
                .xzqdm(user.getXzqdm())
                .xzqmc(user.getFullXzqmc())
                .status(EnumStatusType.RUNNING.value)
                .build();

        BaseTaskParam baseTaskParam = BaseTaskParam.convertFromMap(map, BaseTaskParam.class);

        // A non-empty classPath takes precedence; for example, a map holding only a type goes
        // through the dictionary lookup.
        BaseTaskExecuteService service = StringUtils.isNotEmpty(baseTaskParam.getClassPath()) ?
                getByClassPath(baseTaskParam.getClassPath()) : getByType(baseTaskParam.getType());
        info.setParam(JSON.toJSONString(map));
        info.setCustomClass(service.getClass().getName());
        info.setType(baseTaskParam.getType());
        info.setSwap(baseTaskParam.getIsSwap());
        repository.save(info);

        // Runs on a pool thread outside the transaction. The final save overwrites the record with
        // status, message and start and end times.
        Runnable task = () -> {
            try {
                info.setStartTime(new Date());
                service.execute(map, user, info);
                info.setStatus(EnumStatusType.SUCCESS.value);
            } catch (Exception e){
                // Any executor exception marks the task FAILED and keeps its message, and the
                // record is still saved below.
                e.printStackTrace();
                info.setStatus(EnumStatusType.FAILED.value);
                info.setMsg(e.getMessage());
            }
            info.setEndTime(new Date());

            repository.save(info);
        };
        // 任务记录提交后再执行，否则执行线程看不到记录，结果写入时主键冲突
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronization() {
            @Override
            public void afterCommit() {
                // Submission happens only on commit, so a rolled-back create never runs its task.
                threadPoolTaskExecutor.submit(task);
            }
        });
        // Returns before the task finishes; callers follow progress through queryInfo or
        // pollingResult.
        return info.getId();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String createAsync(Map map, SysUser user) throws Exception {
        // The record is saved as QUEUE. If the listener pops the id before this transaction
        // commits, it finds no record and pushes the id back, so the id is retried later.
        BaseTaskManage task = createTask(map, user);

        // Swap tasks are uploaded for remote execution instead of entering the local queue;
        // uploadSwap then marks them RUNNING.
        if(task.getSwap() != null && task.getSwap()){
            uploadSwap(task, REQUEST);
        }else {
            pushQueue(task.getId());
        }

        return task.getId();
    }

    /**
     * The returned list holds only ids pushed to the local queue. For example, three maps with one
     * swap task return two ids. An empty input pushes nothing and returns an empty list.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<String> createBatchAsync(List<Map> list, SysUser user) throws Exception {
        List<String> taskList = new ArrayList<>();

        for(Map map :list){
            BaseTaskManage task = createTask(map, user);
            if(task.getSwap() != null && task.getSwap()){
                uploadSwap(task, REQUEST);
            }else {
                taskList.add(task.getId());
            }
        }
        if(!taskList.isEmpty()){
            // One rightPushAll enqueues the whole batch in input order.
            pushQueue(taskList);
        }
        return taskList;
    }

    /**
     * Shared by both async paths. The executor is not resolved here: customClass keeps the raw
     * classPath, possibly empty, and is resolved only when the task runs.
     */
    private BaseTaskManage createTask(Map map, SysUser user) throws IOException {
        BaseTaskManage info = BaseTaskManage.builder()
                .id(UUID.randomUUID().toString())
                .createTime(new Date())
                .userId(user.getId())
                .userName(user.getAlisname())
                .xzqdm(user.getXzqdm())
                .xzqmc(user.getFullXzqmc())
                .status(EnumStatusType.QUEUE.value)
                .build();

        BaseTaskParam baseTaskParam = BaseTaskParam.convertFromMap(map, BaseTaskParam.class);

        // 添加用户参数
        map.put("user", user);
        info.setParam(JSON.toJSONString(map));
        info.setCustomClass(baseTaskParam.getClassPath());
        info.setType(baseTaskParam.getType());
        info.setSource(1);
        info.setSwap(baseTaskParam.getIsSwap());
        repository.save(info);
        return info;
    }

    /**
     * Always appends the user's region filter. The page number is 1-based and converted to
     * Spring's 0-based index, and the default sort is newest first.
     */
    @Override
    public Page<BaseTaskManage> queryPage(String filterParam, String sortParam, int page, int size, SysUser user) {
        String xzqdmWhere = getXzqWhere(user.getXzqdm());
        // For example, an empty filter with region code 320100 becomes "Q_xzqdm_S_LFK=3201".
        filterParam = StringUtils.isBlank(filterParam) ?  xzqdmWhere : filterParam + ";" + xzqdmWhere;
        sortParam = StringUtils.isBlank(sortParam) ? "SORT_createTime_DESC" : sortParam;

        Page<BaseTaskManage> all = repository.findAll((Specification) new QuerySpecification(filterParam),
                PageRequest.of(page - 1, size, QueryParamUtil.parseSortParams(sortParam)));
        return all;
    }

    @Override
    public BaseTaskManage queryInfo(String id) {
        // Returns null when the id is unknown.
        return repository.findById(id).orElse(null);
    }

    @Override
    public void callBack(String swapId, String taskId) {
        // A null stream means the download failed; this is only logged and the method returns
        // without throwing.
        InputStream is = swapUtil.httpDownloadFile(swapId, taskId);
        if(is == null){
            System.out.println("【" + taskId + "】回调失败！");
            return;
        }

        fileManage(is, taskId);
    }

    @Override
    public void callBack2(String businessId, String uniqueTaskId) {
        // Same as callBack but downloads through httpDownloadFile2, which takes its two
        // identifiers in the opposite order.
        InputStream is = swapUtil.httpDownloadFile2(uniqueTaskId, businessId);
        if(is == null){
            System.out.println("【" + uniqueTaskId + "】回调失败！");
            return;
        }

        fileManage(is,  uniqueTaskId);
    }


    /**
     * The file path comes from the task's stored param, and checkInsideDir runs against the upload
     * directory before the file is opened. An unknown id fails inside the try, because info is
     * null, and surfaces as the wrapped RuntimeException.
     */
    @Override
    public void downloadByTaskId(HttpServletResponse response, String id) {
        BaseTaskManage info = queryInfo(id);

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            TbrkTaskParam param = TbrkTaskParam.convertFromString(info.getParam(), TbrkTaskParam.class);
            PdfManageUtil.checkInsideDir(ConfigConstant.FileConfig.uploadDir, param.getFilePath());
            File file = new File(param.getFilePath());
            String fileName = file.getName();

            FileInputStream fileInputStream = new FileInputStream(file);
            inputStream = new BufferedInputStream(fileInputStream);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            // Clears any headers or buffered output already set before the download headers are
            // written.
            response.reset();
            // The name is URL-encoded so non-ASCII file names survive the header.
            response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName , "UTF-8"));
            response.setHeader("Content-Length", "" + file.length());
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/octet-stream");
            outputStream = new BufferedOutputStream(response.getOutputStream());
            outputStream.write(buffer);
            outputStream.flush();
        } catch (Exception e) {
            throw new RuntimeException("文件下载异常：" + e.getMessage());
        }finally {
            try {
                if(inputStream != null) inputStream.close();
                if(outputStream != null) outputStream.close();
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }
    }

    /**
     * Blocks the calling thread, checking once per second. Each pass reloads the record, applies
     * any cached swap result, then returns the message on SUCCESS, throws on FAILED, or throws
     * once the time since createTime exceeds the timeout.
     */
    @Override
    public String pollingResult(String taskId) {
        while (true){
            // 查状态
            BaseTaskManage task = repository.findById(taskId).orElse(null);

            // 交换同步
            BoundValueOperations<String, String> ops = redisTemplate.boundValueOps("swap-result:" + taskId);
            if(ops.get() != null){
                task = JSON.parseObject(ops.get(), BaseTaskManage.class);
                // Persists the remote result locally, then deletes the key so the result is
                // applied only once.
                repository.save(task);

                redisTemplate.delete("swap-result:" + taskId);
            }

            if(EnumStatusType.SUCCESS.value.equals(task.getStatus())){
                return task.getMsg();
            }else if(EnumStatusType.FAILED.value.equals(task.getStatus())){
                throw new RuntimeException("结果失败！" + task.getMsg());
            }else {
                // 进行中，判断是否要超时
                long startTime = task.getCreateTime().getTime();
                long nowTime = new Date().getTime();
                long cost = nowTime - startTime;
                // The timeout is configured in minutes; for example, 30 gives 1,800,000 ms
                // measured from creation, not from start.
                if(cost > ConfigConstant.TaskConfig.timeout * 60 * 1000){
                    throw new RuntimeException("结果轮询超时！");
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Builds the region condition. For example, 320000 gives "Q_xzqdm_S_LFK=32", 320100 gives
     * "Q_xzqdm_S_LFK=3201", and 320102 gives "Q_xzqdm_S_EQ=320102". The "0000" test must come
     * first, because such codes also end in "00".
     */
    private String getXzqWhere(String xzqdm) {
        String where = "Q_xzqdm_S_";
        String type = "LFK=";
        if(xzqdm.endsWith("0000")){
            xzqdm = xzqdm.substring(0, 2);
            // 省级
        }else if(xzqdm.endsWith("00")){
            xzqdm = xzqdm.substring(0, 4);
            // 市级
        }else {
            // 县级
            type = "EQ=";
        }
        return where + type + xzqdm;
    }

    private BaseTaskExecuteService getByClassPath(String classPath) throws ClassNotFoundException {
        // Loads the class without initializing it, checks that it implements
        // BaseTaskExecuteService, and only then asks Spring for the bean of that type.
        Class<?> aClass = Class.forName(classPath, false, BaseTaskManageServiceImpl.class.getClassLoader());
        if(!BaseTaskExecuteService.class.isAssignableFrom(aClass)){
            throw new IllegalArgumentException("执行类【" + classPath + "】不是任务执行服务！");
        }
        return (BaseTaskExecuteService) SpringContextUtil.getBean(aClass);
    }

    private BaseTaskExecuteService getByType(String type){
        List<DictValue> dictValues = dictService.queryDictValuesByDictKey("task-manage-type");
        try {
            for(DictValue value : dictValues){
                // Matches the type against the item text; the item value holds the executor class
                // name.
                if(type.equals(value.getItemText())){
                    String className = value.getItemValue();
                    Class<?> aClass = Class.forName(className);
                    return (BaseTaskExecuteService) SpringContextUtil.getBean(aClass);
                }
            }
            // This exception is caught by the catch below and rewrapped, so every failure message
            // here, including a null type, carries the business-type prefix.
            throw new RuntimeException("未查询到相关字典【task-manage-type】，请检查配置！");
        }catch (Exception e){
            throw new RuntimeException("业务类型【"+ type +"】获取执行类异常：" + e.getMessage());
        }
    }

    private void pushQueue(String taskId){
        BoundListOperations<String, String> ops = redisTemplate.boundListOps(QUEUE);
        // Items are pushed on the right and popped from the left, which gives FIFO order.
        ops.rightPush(taskId);
    }
    private void pushQueue(List<String> taskId){
        BoundListOperations<String, String> ops = redisTemplate.boundListOps(QUEUE);
        ops.rightPushAll(taskId.toArray(new String[taskId.size()]));
    }
    private String popQueue(){
        BoundListOperations<String, String> ops = redisTemplate.boundListOps(QUEUE);
        // Returns null when the queue is empty.
        return ops.leftPop();
    }


    /**
     * Called once to start the single listener thread. If listening is disabled in the config,
     * nothing starts and the queue is not refreshed.
     */
    @Override
    public void startTasks() {
        // 读取系统配置
        if(!ConfigConstant.TaskConfig.enable){
            System.out.println("任务监听器已关闭！");
            return;
        }
        // 刷新队列
        refreshQueue();

        System.out.println("任务监听器已启动！");

        // 最大数
        int corePoolSize = ConfigConstant.SysConfig.ThreadPool_CorePoolSize;

        // Caps concurrent tasks below the pool's core size. For example, core 10 with quantity 20
        // gives 9, while quantity 5 stays 5.
        int size = (ConfigConstant.TaskConfig.quantity > corePoolSize) ? (corePoolSize - 1)
                : ConfigConstant.TaskConfig.quantity;

        // Incremented when an id is taken, and decremented by the pool thread when the task ends
        // or at once when the id goes back to the queue.
        AtomicInteger quantity = new AtomicInteger(0);
        Thread thread = new Thread(() -> {

            // Only differences of these epoch seconds are used, so the fixed +8 offset does not
            // change the refresh interval.
            Long start = LocalDateTime.now().toInstant(ZoneOffset.of("+8")).getEpochSecond();
            while (true) {
                try {
                    // 若最多执行如下数量
                    if (quantity.get() <= size) {
                        // 获取任务
                        String taskId = popQueue();
                        if (StringUtils.isNotEmpty(taskId)) {
                            // 累加计数
                            quantity.getAndIncrement();
                            // 查查任务状态
                            BaseTaskManage task = repository.findById(taskId).orElse(null);
                            // Only QUEUE records run. A missing record, or one already RUNNING or
                            // finished, is pushed back to the queue tail.
                            if(task != null && EnumStatusType.QUEUE.value.equals(task.getStatus())){
                                // 执行用户自定义类
                                startManageTask(task, quantity);
                            }else {
                                // 数据库中没有记录或者已经为执行中，返还队列
                                pushQueue(taskId);
                                quantity.getAndDecrement();
                            }

                        }
                    }

                    // 阻塞1s
                    ThreadUtil.sleep(1000);

                    // 判断是否刷新队列
                    if(ConfigConstant.TaskConfig.refresh){
                        Long end = LocalDateTime.now().toInstant(ZoneOffset.of("+8")).getEpochSecond();
                        // refreshTime is in minutes; for example, 5 means a rebuild every 300
                        // seconds.
                        if((end - start) >= (ConfigConstant.TaskConfig.refreshTime * 60)){
                            // 刷新队列
                            refreshQueue();
                            start = LocalDateTime.now().toInstant(ZoneOffset.of("+8")).getEpochSecond();
                        }
                    }
                } catch (Exception e) {
                    System.out.println("任务执行异常：" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // A non-daemon thread with no exit path, so it runs for the life of the process.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.setName("TaskManage");
        thread.start();
    }


    /**
     * Replaces the Redis list with the ids of all QUEUE records in the database. If refresh is
     * disabled or no records are queued, the existing list is left untouched.
     */
    private void refreshQueue(){
        // 判断是否刷新队列
        if(ConfigConstant.TaskConfig.refresh){
            // 获取待执行任务
            List<String> tasks = repository.findByStatus(EnumStatusType.QUEUE.value);
            if(tasks.size() > 0){
                System.out.println("正在刷新任务队列！");
                // 删除队列，放入
                redisTemplate.delete(QUEUE);

                BoundListOperations<String, String> ops = redisTemplate.boundListOps(QUEUE);
                ops.rightPushAll(tasks.toArray(new String[tasks.size()]));
            }
        }
    }

    /**
     * Marks the record RUNNING in the database before submitting, so a later refreshQueue does not
     * re-enqueue it and the listener's status check does not run it twice.
     */
    protected void startManageTask(BaseTaskManage info, AtomicInteger quantity) {
        // 业务处理
        {
            // 修改状态
            repository.updateStatus(EnumStatusType.RUNNING.value, info.getId());

            threadPoolTaskExecutor.submit(() -> {
                try {
                    // Resolution happens inside the try, so a bad class or type marks the task
                    // FAILED instead of escaping the pool.
                    BaseTaskExecuteService service = StringUtils.isNotEmpty(info.getCustomClass()) ?
                            getByClassPath(info.getCustomClass()) : getByType(info.getType());

                    info.setStartTime(new Date());
                    JSONObject object = JSON.parseObject(info.getParam());
                    // Rebuilds the user that createTask embedded in the param; the parsed
                    // JSONObject is passed as the task map.
                    SysUser user = object.getObject("user", SysUser.class);
                    service.execute(object, user, info);
                    info.setStatus(EnumStatusType.SUCCESS.value);
                } catch (Exception e) {
                    e.printStackTrace();
                    info.setStatus(EnumStatusType.FAILED.value);
                    info.setMsg(e.getMessage());
                }
                info.setEndTime(new Date());

                // The in-memory info still reflects the state loaded at dequeue plus the fields
                // set here, and this save overwrites the record.
                repository.save(info);

                // Swap tasks send their final record back as a "res" package.
                if(info.getSwap() != null && info.getSwap()) {
                    uploadSwap(info, RESPONSE);
                }

                quantity.getAndDecrement();
            });
        }

    }


    private void fileManage(InputStream is, String uid) {
        // Extracts into a directory tied to uid. Only top-level regular files are handled; the
        // suffix is the text after the last dot, a name with no dot yields the whole name, and
        // unknown suffixes are ignored.
        String filePath = FileManageUtil.unZip(is, uid);
        File fileDir = new File(filePath);
        if(!fileDir.exists()){
            throw new RuntimeException("文件不存在："+ filePath);
        }
        try {
            File[] files = fileDir.listFiles();
            File file = null;
            for (int i = 0; i < files.length; i++) {
                file = files[i];
                if(!file.isDirectory()){
                    // 文件处理
                    String fileName = file.getName();
                    String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);

                    if(REQUEST.equals(suffix)){
                        swapTaskManage(file);
                    }else if(RESPONSE.equals(suffix)){
                        swapTaskSave(file);
                    }
                }
            }
        }catch (Exception e){
            // The temporary directory and cache are still deleted in finally, even when processing
            // fails.
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }finally {
            // 清空交互目录
            FileUtil.del(fileDir);

            // 清空缓存
            FileManageUtil.deleteForceFile(filePath);
        }
    }

    /**
     * Writes the record's JSON to "<id>&&<type>.<suf>" under a fresh UUID temp directory, zips it
     * and uploads it. When swapping is disabled, it throws; in createAsync this rolls back the new
     * record.
     */
    private void uploadSwap(BaseTaskManage info, String suf) {
        // 判断是否启用内外网交换
        if(!ConfigConstant.SwapConfig.enable){
            throw new RuntimeException("未启用内外网交换功能！");
        }
        String uuid = UUID.randomUUID().toString();
        String fileName = info.getId() + "&&" + info.getType();
        String tempPath =  FileManageUtil.getTempPath() + File.separator + uuid + File.separator  + fileName + "." + suf;

        try {
            File file = FileUtil.newFile(tempPath);
            FileUtil.writeString(JSON.toJSONString(info), tempPath, StandardCharsets.UTF_8);
            File zip = ZipUtil.zip(file);
            swapUtil.httpUploadFile(zip);
            // Only outgoing requests change local status, so pollingResult sees RUNNING from the
            // moment of upload.
            if(REQUEST.equals(suf)){
                // 发送成功设置为进行中
                info.setStatus(EnumStatusType.RUNNING.value);
                info.setStartTime(new Date());
                repository.save(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("内外网交换文件生成失败！" + e.getMessage());
        }finally {
            // The temp file is removed whether or not the upload succeeded.
            FileManageUtil.deleteForceFile(tempPath);
            FileUtil.del(tempPath);
        }
    }

    private void swapTaskManage(File file) {
        String text = FileUtil.readString(file, StandardCharsets.UTF_8);
        // Keeps the sender's id, so the returned "res" file later matches the same record on both
        // sides.
        BaseTaskManage task = JSON.parseObject(text, BaseTaskManage.class);
        task.setStatus(EnumStatusType.QUEUE.value);

        repository.save(task);

        // Enqueues the task for this side's listener thread, which runs it like any local queued
        // task.
        pushQueue(task.getId());
    }

    private void swapTaskSave(File file) {
        String text = FileUtil.readString(file, StandardCharsets.UTF_8);
        BaseTaskManage swapTask = JSON.parseObject(text, BaseTaskManage.class);

        // An unknown id is saved exactly as received. A known record keeps its own fields and
        // takes only the end time (now), the message and the status.
        BaseTaskManage task = repository.findById(swapTask.getId()).orElse(null);
        if(task == null){
            // 若不存在，那就直接保存
            task = swapTask;
        }else {
            // 若存在，那就替换掉
            task.setEndTime(new Date());
            task.setMsg(swapTask.getMsg());
        }
        task.setStatus(swapTask.getStatus());

        repository.save(task);

        // Cached for 30 minutes so a pollingResult loop can pick up the result and persist it.
        redisTemplate.boundValueOps("swap-result:" + task.getId())
                .set(JSON.toJSONString(task), 30, TimeUnit.MINUTES);

    }

}
