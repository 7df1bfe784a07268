/*
 * Copies configuration properties into public static fields grouped in nested holder classes, so
 * other code reads settings as plain static fields instead of injecting them. Spring calls each
 * @Value-annotated setter when it builds this component, converting the property text, or the
 * default after the colon when the property is absent, to the parameter type. Until then the
 * fields hold Java defaults (null, 0 or false), except checkValid, whose initializer makes it
 * false. Two map settings are parsed from JSON text. LshConfig alone fills its list from a Spring
 * bean when the class is first used, not through a setter.
 */
package com.garralin.onemap.zbph.constant.base;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.garralin.onemap.core.support.SpringContextUtil;
import com.garralin.onemap.zbph.domain.base.BaseLshConfig;
import com.garralin.onemap.zbph.domain.base.BaseLshConfigBean;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ConfigConstant {

    /**
     * The cross-origin values and the system path stay as the raw configured strings, so
     * credentials and max age are text such as true and 3600, not Boolean or int; the thread-pool
     * sizes are primitive ints and read 0 before injection.
     */
    public static class SysConfig {
        public static String Access_Control_Allow_Origin;
        public static String Access_Control_Allow_Methods;
        public static String Access_Control_Allow_Headers;
        public static String Access_Control_Allow_Credentials;
        public static String Access_Control_Max_Age;
        public static String System_Path;

        //线程池配置
        public static int ThreadPool_CorePoolSize;
        public static int ThreadPool_MaxPoolSize;
        public static int ThreadPool_QueueCapacity;
        public static int ThreadPool_KeepAliveSeconds;
    }

    /**
     * The Boolean fields here are boxed, so code that unboxes them before injection gets a
     * NullPointerException, apart from checkValid.
     */
    public static class TbrkConfig{
        public static Map<String,String> FieldMap;
        public static Map<String, BigDecimal> UnitConvertMap ;
        /**
         * The only static field in ConfigConstant with an initializer, so it reads false rather
         * than null before setCheckValid runs.
         */
        public static Boolean checkValid=false;
        public static Boolean isQr;
        public static String cpgText;
        public static Boolean blockRepeatVerify;
        public static Boolean verifyProjcs;
        public static Boolean userDocument;
    }

    /**
     * Minio_Expires is filled by the Integer overload of setMinioBucket, not by a setter named
     * after it.
     */
    public static class FileConfig{
        public static String type;
        public static String uploadDir;//上传文件存放的目录
        public static String templateDir;//模板文件存放的目录
        public static String Share_Endpoint;
        public static String Minio_Api;
        public static String Minio_Key;
        public static String Minio_Secret;
        public static String Minio_Endpoint;
        public static String Minio_Bucket;
        public static String Minio_Prefix;
        public static Boolean Minio_isPrivate;
        public static Integer Minio_Expires;
    }

    /**
     * refreshTime arrives as an int and is boxed into the Integer field; the other fields are
     * injected as boxed types directly.
     */
    public static class TaskConfig{
        public static Boolean enable;
        public static Boolean refresh;
        public static Integer refreshTime;
        public static Integer quantity;
        public static Integer timeout;
    }

    public static class SwapConfig{
        public static Boolean enable;
        public static String swapUrl;
        public static String type;
    }
    public static class GeoServerConfig{
        public static int timeOut;
        public static String Url;//分析服务地址
        public static String Url_Calculate;//计算调用地址
        public static String Service_Key;//分析服务key
        public static String Url_Document;//地发网上传地址
        public static String Service_Dlmj_Group;//地类面积服务组分组key
        public static String Service_CK;//图斑库服务分组key
        public static String Area_calculation;//面积计算方法key
        public static String Block_verify_zgck;

    }

    public static class LshConfig{
        static {
            // Runs once, when the JVM first initializes LshConfig, not when ConfigConstant is
            // built; if getBean or getGzpz throws, that first use fails with
            // ExceptionInInitializerError and every later use fails with NoClassDefFoundError.
            BaseLshConfigBean configBean = SpringContextUtil.getBean(BaseLshConfigBean.class);
            Rules = configBean.getGzpz();
        }

        /**
         * Assigned by the static block above although declared after it; Java allows this forward
         * assignment, and because the field has no initializer of its own, the block's value is
         * kept.
         */
        public static List<BaseLshConfig> Rules;
    }

    public static class PfwhConfig{
        public static boolean verify;
    }

    /**
     * verify is a primitive boolean, so it reads false before this setter runs; the Boolean
     * parameter is unboxed when stored.
     */
    @Value("${project.pfwh.verify:false}")
    public void setVerifyPfwhConfigFieldMap(Boolean verify){
        PfwhConfig.verify=verify;
    }

    /**
     * A new empty map is installed first, so a blank or absent property leaves an empty map rather
     * than null or an earlier map; otherwise fastjson parses the JSON object text, e.g. {"a":"b"}
     * gives one entry a to b, and that map replaces the empty one. Malformed JSON makes
     * parseObject throw, which aborts creation of this bean.
     */
    @Value("${project.tbrk.fieldmap:}")
    public void setTbrkConfigFieldMap(String TbrkConfigFieldMap){
        TbrkConfig.FieldMap=new HashMap<>();
        if(StrUtil.isBlank(TbrkConfigFieldMap)){
            return;
        }
        TbrkConfig.FieldMap =JSON.parseObject(TbrkConfigFieldMap,Map.class);
    }

    /**
     * The default maps tbdlmj, tbmj and kcmj each to 10000.0; a configured value replaces this
     * whole default, so a property listing only tbmj drops the other two keys, and a blank one
     * leaves an empty map.
     */
    @Value("${project.tbrk.unitconvert:{\"tbdlmj\":10000.0,\"tbmj\":10000.0,\"kcmj\":10000.0}}")
    public void setTbrkConfigUnitConvertMap(String TbrkUnitConvertMap){
        TbrkConfig.UnitConvertMap=new HashMap();
        if(StrUtil.isBlank(TbrkUnitConvertMap)){
            return;
        }
        TbrkConfig.UnitConvertMap =JSON.parseObject(TbrkUnitConvertMap,Map.class);
    }

    @Value("${project.tbrk.checkvalid:false}")
    public void setCheckValid(Boolean checkValid){
        TbrkConfig.checkValid=checkValid;
    }

    @Value("${project.tbrk.isQr:true}")
    public void setTbrkIsQrp(Boolean isQr){
        TbrkConfig.isQr=isQr;
    }

    @Value("${project.shp.cpg:UTF-8}")
    public void setTbrkIsQrp(String cpgText){
        TbrkConfig.cpgText=cpgText;
    }

    /**
     * The next three flags default to false and are stored as boxed Booleans.
     */
    @Value("${project.blockRepeatVerify:false}")
    public void setBlockRepeatVerify(Boolean blockRepeatVerify){
        TbrkConfig.blockRepeatVerify = blockRepeatVerify;
    }

    @Value("${project.verifyProjcs:false}")
    public void setVerifyProjcs(Boolean verifyProjcs){
        TbrkConfig.verifyProjcs = verifyProjcs;
    }

    @Value("${project.userDocument:false}")
    public void setUserDocument(Boolean userDocument){
        TbrkConfig.userDocument = userDocument;
    }

    /**
     * Defaults to *; stored as text.
     */
    @Value("${access.control.allow.origin:*}")
    public void setAccessControlAllowOrigin(String Access_Control_Allow_Origin){
        SysConfig.Access_Control_Allow_Origin=Access_Control_Allow_Origin;
    }

    @Value("${access.Control.allow.methods:*}")
    public void setAccessControlAllowMethods(String Access_Control_Allow_Methods){
        SysConfig.Access_Control_Allow_Methods=Access_Control_Allow_Methods;
    }

    @Value("${access.control.allow.headers:*}")
    public void setAccessControlAllowHeaders(String Access_Control_Allow_Headers){
        SysConfig.Access_Control_Allow_Headers=Access_Control_Allow_Headers;
    }

    /**
     * The parameter is a String, so the default true is kept as text, not as a Boolean.
     */
    @Value("${access.control.allow.credentials:true}")
    public void setAccessControlAllowCredentials(String Access_Control_Allow_Credentials){
        SysConfig.Access_Control_Allow_Credentials=Access_Control_Allow_Credentials;
    }

    @Value("${access.control.max.age:3600}")
    public void setAccessControlMaxAge(String Access_Control_Max_Age){
        SysConfig.Access_Control_Max_Age=Access_Control_Max_Age;
    }
    /**
     * Spring converts the property text to int, so a non-numeric value fails bean creation;
     * defaults give core 4, max 8, queue 1000 and keep-alive 600 seconds.
     */
    @Value("${threadPool.corePoolSize:4}")
    public void setThreadPoolCorePoolSize(int ThreadPool_CorePoolSize){
        SysConfig.ThreadPool_CorePoolSize=ThreadPool_CorePoolSize;
    }
    @Value("${threadPool.maxPoolSize:8}")
    public void setThreadPoolMaxPoolSize(int ThreadPool_MaxPoolSize){
        SysConfig.ThreadPool_MaxPoolSize=ThreadPool_MaxPoolSize;
    }
    @Value("${threadPool.queueCapacity:1000}")
    public void setThreadPoolQueueCapacity(int ThreadPool_QueueCapacity){
        SysConfig.ThreadPool_QueueCapacity=ThreadPool_QueueCapacity;
    }
    @Value("${threadPool.keepAliveSeconds:600}")
    public void setThreadPoolKeepAliveSeconds(int ThreadPool_KeepAliveSeconds){
        SysConfig.ThreadPool_KeepAliveSeconds=ThreadPool_KeepAliveSeconds;
    }

    /**
     * Empty string when system.url is absent.
     */
    @Value("${system.url:}")
    public void setSystemUrl(String System_Path){SysConfig.System_Path=System_Path;}

    /**
     * Swap settings default to disabled with type inner.
     */
    @Value("${project.swap.enable:false}")
    public void setSwapEnable(Boolean enable){SwapConfig.enable=enable;}

    @Value("${project.swap.swapUrl:''}")
    public void setSwapUrl(String swapUrl){SwapConfig.swapUrl=swapUrl;}

    @Value("${project.swap.type:inner}")
    public void setSwapType(String type){SwapConfig.type=type;}

    @Value("${project.uploadDir:''}")
    public void setUploadDir(String uploadDir){FileConfig.uploadDir=uploadDir;}

    @Value("${project.templateDir:''}")
    public void setTemplateDir(String templateDir){FileConfig.templateDir=templateDir;}

    /**
     * Upload type defaults to share.
     */
    @Value("${project.upload.type:share}")
    public void setUploadType(String type){FileConfig.type=type;}

    @Value("${project.minio.api:''}")
    public void setMinioApi(String Minio_Api){FileConfig.Minio_Api=Minio_Api;}

    @Value("${project.minio.key:''}")
    public void setMinioKey(String Minio_Key){FileConfig.Minio_Key=Minio_Key;}

    @Value("${project.minio.secret:''}")
    public void setMinioSecret(String Minio_Secret){FileConfig.Minio_Secret=Minio_Secret;}

    @Value("${project.minio.endpoint:''}")
    public void setMinioEndpoint(String Minio_Endpoint){FileConfig.Minio_Endpoint=Minio_Endpoint;}

    @Value("${project.minio.bucket:''}")
    public void setMinioBucket(String Minio_Bucket){FileConfig.Minio_Bucket=Minio_Bucket;}

    /**
     * Prefix defaults to zbph.
     */
    @Value("${project.minio.prefix:zbph}")
    public void setMinioPrefix(String Minio_Prefix){FileConfig.Minio_Prefix=Minio_Prefix;}

    @Value("${project.minio.private:false}")
    public void setMinioPrivate(Boolean Minio_isPrivate){FileConfig.Minio_isPrivate=Minio_isPrivate;}

    /**
     * Overloads setMinioBucket by parameter type but writes Minio_Expires, default 30.
     */
    @Value("${project.minio.expires:30}")
    public void setMinioBucket(Integer Minio_Expires){FileConfig.Minio_Expires=Minio_Expires;}

    @Value("${project.share.endpoint:''}")
    public void setShareEndpoint(String Share_Endpoint){FileConfig.Share_Endpoint=Share_Endpoint;}

    /**
     * Defaults to 60, stored as a primitive int.
     */
    @Value("${project.fxfw.http.timeout:60}")
    public void setGeoServerTimeOut(int timeOut){GeoServerConfig.timeOut=timeOut;}

    @Value("${project.fxfw.url:}")
    public void setGeoServerUrl(String Url){GeoServerConfig.Url=Url;}

    @Value("${project.fxfw.url.calculate:}")
    public void setGeoServerUrlCalculate(String calculate){GeoServerConfig.Url_Calculate=calculate;}

    @Value("${project.fxfw.service.key:YOUR_SERVICE_KEY}")
    public void setGeoServerServiceKey(String Service_Key){GeoServerConfig.Service_Key=Service_Key;}

    @Value("${project.fxfw.service.dlGroup:}")
    public void setGeoServerServiceDlmjGroup(String Service_Dlmj_Group){GeoServerConfig.Service_Dlmj_Group=Service_Dlmj_Group;}

    @Value("${project.fxfw.service.ck:}")
    public void setGeoServerServiceCk(String Service_CK){GeoServerConfig.Service_CK=Service_CK;}

    /**
     * Both this and setAreaCalculation default to terranArea.
     */
    @Value("${project.fxfw.service.blockVerifyZgck:terranArea}")
    public void setBlockVerifyZgck(String Block_verify_zgck){GeoServerConfig.Block_verify_zgck=Block_verify_zgck;}

    @Value("${project.fxfw.areaCalculation:terranArea}")
    public void setAreaCalculation(String Area_calculation){GeoServerConfig.Area_calculation=Area_calculation;}

    @Value("${project.fxfw.url.document:}")
    public void setUrlDocument(String Url_Document){GeoServerConfig.Url_Document=Url_Document;}

    /**
     * Task defaults: enabled, no refresh, refresh time 30, quantity 4, timeout 60.
     */
    @Value("${task.manage.enable:true}")
    public void setTaskManageEnable(Boolean enable){TaskConfig.enable=enable;}

    @Value("${task.manage.refresh:false}")
    public void setTaskManageRefresh(Boolean refresh){TaskConfig.refresh=refresh;}

    /**
     * The int parameter is boxed into the Integer field, so a missing property still yields 30,
     * never null.
     */
    @Value("${task.manage.refresh.time:30}")
    public void setTaskManageRefreshTime(int refreshTime){TaskConfig.refreshTime=refreshTime;}

    @Value("${task.manage.quantity:4}")
    public void setTaskManageQuantity(Integer quantity){TaskConfig.quantity=quantity;}

    @Value("${task.manage.timeout:60}")
    public void setTaskManageTimeout(Integer timeout){TaskConfig.timeout=timeout;}



}
