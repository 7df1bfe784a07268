/*
 * Links project verification tasks to a GeoServer-side analysis service. A stored VerifyTask,
 * found by project id and type, supplies the service name and task id that the GeoserverUtil calls
 * use to fetch results, analysis output and statistics. JDBC helpers alongside read project
 * attributes and block geometries from tables chosen by project type, and write a check state
 * back. In these helpers the type value picks one of three branches: XmxxType.LX, XmxxType.YS, or
 * anything else.
 */
package com.garralin.onemap.stxf.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.base.metadata.service.ModelManageService;
import com.garralin.onemap.stxf.dto.TaskBlockDTO;
import com.garralin.onemap.stxf.dto.TaskStatDTO;
import com.garralin.onemap.stxf.dto.TaskXmxxDTO;
import com.garralin.onemap.zbph.constant.base.ConfigConstant;
import com.garralin.onemap.zbph.constant.base.XmxxType;
import com.garralin.onemap.zbph.supoort.GeoserverUtil;
import com.garralin.zhgd.dao.ProjectGdbhCbbcgdYjkRepository;
import com.garralin.zhgd.dao.VerifyTaskDao;
import com.garralin.zhgd.domain.VerifyTask;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class VerifyTaskService {

    /**
     * Read from project.verify.default, and true when that property is unset.
     */
    @Value("${project.verify.default:true}")
    private Boolean verifyDefault;

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private VerifyTaskDao verifyTaskDao;
    @Autowired
    private ProjectGdbhCbbcgdYjkRepository yjkRepository;

    @Autowired
    private ModelManageService modelManageService;
    @Autowired
    private GeoserverUtil geoserverUtil;

    public Object queryResult(String projectId,String type,String limitType,Boolean result,Integer verify){
        VerifyTask task = verifyTaskDao.findByPidAndType(projectId, type);
        // A missing task for this project and type ends in a RuntimeException instead of a null
        // result, so callers never receive null here.
        if(task==null){
            throw new RuntimeException("未查询到相关任务");
        }
        String taskId = task.getTaskId();

        return geoserverUtil.httpFindResult(task.getServiceName(), limitType, result, taskId, verify);
    }

    public Object queryAnalysResult(String projectId,String type){
        VerifyTask task = verifyTaskDao.findByPidAndType(projectId, type);
        if(task==null){
            throw new RuntimeException("未查询到任务！");
        }
        // Maps each serviceId to its chartData across every service of every info entry. A
        // serviceId that appears twice keeps the later chartData.
        HashMap<String, String> map = new HashMap<>();
        JSONArray infoArray = geoserverUtil.httpFindInfo(task.getServiceName());
        for (Object o : infoArray) {
            JSONObject obj = (JSONObject)o;
            List<JSONObject> services = obj.getJSONArray("services").toJavaList(JSONObject.class);
            services.forEach(f->{
                map.put(f.getString("serviceId"),f.getString("chartData"));
            });
        }
        // The entries of this array are changed in place, and the same array is returned.
        JSONArray array = geoserverUtil.httpFindAnalysResult(task.getTaskId());
        array.stream().forEach(f->{
            JSONObject obj = (JSONObject)f;
            int status = obj.getIntValue("status");
            String result = obj.getString("result");
            // Only entries with status 1 have result parsed from a JSON string into an object. Any
            // other status leaves result as it came back.
            if(status==1){
                obj.put("result", JSON.parseObject(result));
            }
            // charJson is null when the info response had no chartData for this entry's serviceId.
            obj.put("charJson",map.get(obj.getString("serviceId")));
        });
        return array;
    }

    public Object stat(TaskStatDTO statDTO){
        // The request body combines the configured service key with the caller's analysis result
        // and table type. It is serialized to JSON and sent to the service named in the DTO.
        HashMap<String, Object> param = new HashMap<>();
        param.put("ApplicationGUID", ConfigConstant.GeoServerConfig.Service_Key);
        param.put("analysisResult",statDTO.getResult());
        param.put("statType",statDTO.getTableType());
        return geoserverUtil.httpStat(statDTO.getServiceName(), JSON.toJSONString(param));
    }

    private void updateXmStatus(String projectId,String type,String state,Boolean result){
        // sql stays empty for any type other than LX or YS, and that is what skips the JDBC update
        // below. Those other types go through the repository instead, and only when result is set:
        // true writes 1, false writes 2, and null writes nothing.
        String sql="";
        if(XmxxType.LX.type.equals(type)){
            sql = " update tb_project_gdbh_cbbcgd_jhk set f_check_state=? where f_id = ? ";
        }else if(XmxxType.YS.type.equals(type)){
            sql = " update tb_project_gdbh_cbbcgd_fhk set f_check_state=? where f_id = ? ";
        }else if(result!=null){
            yjkRepository.updateRuleStatus(projectId,result?1:2);
        }
        if(!sql.isEmpty()){
            // Parameters bind in SQL order: state goes into f_check_state, and projectId goes into
            // f_id.
            jdbcTemplate.update(sql, state, projectId);
        }
    }

    private TaskXmxxDTO findXmxx(String projectId, String type) {
        // Each branch builds a one-row query by f_id against one table and tags the DTO with LX,
        // YS or CY. The column aliases are shared, so the mapping below works for all three
        // branches.
        TaskXmxxDTO xmxx = new TaskXmxxDTO();
        StringBuilder sbr = new StringBuilder();
        if(XmxxType.LX.type.equals(type)){
            sbr.append(" select ");
            sbr.append(" f_type as xmsblx, ");
            sbr.append(" f_jhjszgm as xmjszgm, ");
            sbr.append(" f_pf_pfrq as lxsj , ");
            sbr.append(" f_jhxzgdmj as xzgdmj , ");
            sbr.append(" f_jhxzstmj as xzstmj , ");
            sbr.append(" f_jhtzgzgdmj as tzgzgdmj , ");
            sbr.append(" f_jhtzgzstmj as tzgzstmj ");
            sbr.append(" from ").append("tb_project_gdbh_cbbcgd_jhk");
            sbr.append(" where f_id = ?;");
            xmxx.setXmlx("LX");
        }else if(XmxxType.YS.type.equals(type)){
            sbr.append(" select ");
            sbr.append(" f_type as xmsblx , ");
            sbr.append(" f_ys_gm_zgm as xmjszgm , ");
            sbr.append(" to_char(f_pf_pfrq,'YYYY/MM/DD') as lxsj , ");
            sbr.append(" to_char(f_ys_ysrq,'YYYY/MM/DD') as yssj , ");
            sbr.append(" f_bcgdmj as bcgdmj , ");
            sbr.append(" f_jzgdmj as jzgdmj , ");
            sbr.append(" f_bcstmj as bcstmj , ");
            sbr.append(" f_jzstmj as jzstmj , ");
            sbr.append(" f_bcgdpjzldb as bcgdpjzldb , ");
            sbr.append(" f_tzgzgdmj as tzgzgdmj , ");
            sbr.append(" f_tzgzstmj as tzgzstmj , ");
            sbr.append(" f_tzgzqzldb as gzqgdzldb , ");
            sbr.append(" f_tzgzhzldb as gzhgdzldb , ");
            sbr.append(" f_tzjzgdmj as tzjzgdmj , ");
            sbr.append(" f_tzjzstmj as tzjzstmj ");
            sbr.append(" from ").append("tb_project_gdbh_cbbcgd_fhk");
            sbr.append(" where f_id = ?;");
            xmxx.setXmlx("YS");
        }else{
            sbr.append(" select ");
            sbr.append(" f_type as xmsblx , ");
            sbr.append(" to_char(f_xmnf,'YYYY/MM/DD') as lxsj ");
            sbr.append(" from ").append("tb_project_gdbh_cbbcgd_yjk");
            sbr.append(" where f_id = ?;");
            xmxx.setXmlx("CY");
        }
        // queryForMap expects exactly one row and throws when the id matches none or several.
        // Aliases a branch does not select come back null and become 0.0 or an empty string. So an
        // LX lookup leaves yssj empty, and every rk_ field is 0.0 except rk_tzgzgdmj and
        // rk_tzgzstmj.
        Map<String, Object> map = jdbcTemplate.queryForMap(sbr.toString(), projectId);
        xmxx.setXmsblx(toString(map.get("xmsblx")));
        xmxx.setXmjszgm(toDouble(map.get("xmjszgm")));
        xmxx.setLxsj(toString(map.get("lxsj")));
        xmxx.setYssj(toString(map.get("yssj")));
        xmxx.setXzgdmj(toDouble(map.get("xzgdmj")));
        xmxx.setXzstmj(toDouble(map.get("xzstmj")));
        xmxx.setTzgzgdmj(toDouble(map.get("tzgzgdmj")));
        xmxx.setTzgzstmj(toDouble(map.get("tzgzstmj")));
        xmxx.setRk_bcgdmj(toDouble(map.get("bcgdmj")));
        xmxx.setRk_jzgdmj(toDouble(map.get("jzgdmj")));
        xmxx.setRk_bcstmj(toDouble(map.get("bcstmj")));
        xmxx.setRk_jzstmj(toDouble(map.get("jzstmj")));
        xmxx.setRk_bcgdpjzldb(toDouble(map.get("bcgdpjzldb")));
        // tzgzgdmj and tzgzstmj fill both the plain fields and the rk_ fields, so the two pairs
        // always hold the same values.
        xmxx.setRk_tzgzgdmj(toDouble(map.get("tzgzgdmj")));
        xmxx.setRk_tzgzstmj(toDouble(map.get("tzgzstmj")));
        xmxx.setRk_gzqgdzldb(toDouble(map.get("gzqgdzldb")));
        xmxx.setRk_gzhgdzldb(toDouble(map.get("gzhgdzldb")));
        xmxx.setRk_tzjzgdmj(toDouble(map.get("tzjzgdmj")));
        xmxx.setRk_tzjzstmj(toDouble(map.get("tzjzstmj")));
        return xmxx;
    }

    private Double toDouble(Object obj){
        // Null becomes 0.0, so a missing column and a stored zero look the same. Strings are
        // parsed with Double.valueOf and throw NumberFormatException if they are not numeric. Any
        // other non-null type is cast to BigDecimal; for example, a NUMERIC value 12.50 gives
        // 12.5.
        if(obj==null){
            return 0.0;
        }
        if(obj instanceof Double){
            return (Double)obj;
        }
        if(obj instanceof String){
            return Double.valueOf((String)obj);
        }
        return ((BigDecimal)obj).doubleValue();
    }

    private String toString(Object obj){
        // Null becomes an empty string, and anything else goes through String.valueOf.
        if(obj==null){
            return "";
        }
        return String.valueOf(obj);
    }

    private List<TaskBlockDTO> findBlocks(String tableName, String projectId) {
        // tableName is concatenated into the SQL, so it must name a table that has these f_
        // columns and f_project_id. Only projectId is bound as a parameter.
        String sql = "select st_astext(f_shape) as wkt,f_dkbh as dkbh, f_dkmj as dkmj," +
                "f_dkmc as dkmc, f_dkyt as dkyt," +
                "f_tfh as tfh,f_tblx as tblx, f_dlbm as dlbm," +
                "f_gzqpjzldb as gzqpjzldb, f_gzhpjzldb as gzhpjzldb , f_yuliu as yuliu " +
                "from "+tableName+" where f_project_id = ? ";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, projectId);
        return list.stream().map(m->{
            // Every row needs a non-null wkt, because toString is called on it. The geometry text
            // goes to the DTO with wkid 4490 and is then removed from the row. The row map becomes
            // the attributes, holding the remaining columns plus isImage=false.
            TaskBlockDTO dto = TaskBlockDTO.builder().wkt(m.get("wkt").toString()).wkid("4490").build();
            m.remove("wkt");
            m.put("isImage",false);
            dto.setAttributes(m);
            return dto;
        }).collect(Collectors.toList());
    }

    private List<TaskBlockDTO> findXmqBlocks(String tableName, String projectId) {
        // Same shape as findBlocks, but for project-area rows. dkyt and xmdklx are constant
        // literals in every row, and the flag added is isAnalysis=false instead of isImage.
        String sql = "select st_astext(f_shape) as wkt,f_ys_xmbh as dkbh," +
                "f_dkmj as dkmj,'项目区' as dkyt," +
                "'xmq' as xmdklx " +
                "from "+tableName+" where f_project_id = ? ";
        List<Map<String, Object>> list = jdbcTemplate.queryForList(sql, projectId);
        return list.stream().map(m->{
            TaskBlockDTO dto = TaskBlockDTO.builder().wkt(m.get("wkt").toString()).wkid("4490").build();
            m.remove("wkt");
            m.put("isAnalysis",false);
            dto.setAttributes(m);
            return dto;
        }).collect(Collectors.toList());
    }
}
