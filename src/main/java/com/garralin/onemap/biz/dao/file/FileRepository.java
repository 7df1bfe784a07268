/*
 * Spring Data repository over FileData rows in tb_biz_file, which form a tree through f_pid. Both
 * native queries walk this tree with a recursive CTE. The anchor selects the row whose f_id is the
 * given id, and each step adds the rows whose f_pid matches an id already found. For A containing
 * B, which contains C, passing A returns A, B and C, so the start row is included.
 * queryIdsByParentId returns the ids that such a walk collects, in a form deleteFileDataByIds
 * accepts.
 */
package com.garralin.onemap.biz.dao.file;

import com.garralin.onemap.biz.domain.file.FileData;

import java.util.List;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface FileRepository extends CrudRepository<FileData, String>, JpaSpecificationExecutor<FileData> {

    /**
     * Returns null rather than 0 when the parent has no children, because max over no rows is
     * null.
     */
    @Query("select max(u.sort) from FileData u where u.pid = ?1")
    Integer queryMaxSortByParentId(String parentId);

    /**
     * 根据父id递归查询下面所有目录及文件
     */
    @Query(nativeQuery = true,value = "WITH RECURSIVE cte " +
            "AS " +
            "(SELECT A.f_id,A.f_name,A.f_url,A.f_createtime,A.f_pid,A.f_level,A.f_filesize,A.f_username,A.f_userid,A.f_bigclass,A.f_smallclass,A.f_filetype,A.f_sort,A.f_absoluteurl,A.f_imgurl,A.f_absoluteimgurl " +
            "FROM tb_biz_file A WHERE A.f_id = ?1 " +
            "UNION ALL " +
            "SELECT K.f_id,K.f_name,K.f_url,K.f_createtime,K.f_pid,K.f_level,K.f_filesize,K.f_username,K.f_userid,K.f_bigclass,K.f_smallclass,K.f_filetype,K.f_sort,K.f_absoluteurl,K.f_imgurl,K.f_absoluteimgurl " +
            "FROM tb_biz_file K " +
            "JOIN cte C ON C.f_id = K.f_pid) " +
            "SELECT * FROM cte")
    List<FileData> queryFileDataByByParentId(String parentId);

    @Query(nativeQuery = true,
            value = "with RECURSIVE cte as " +
            "( select a.f_id from tb_biz_file a where a.f_id = ?1 " +
            "union all " +
            "select k.f_id from tb_biz_file k join cte c on c.f_id = k.f_pid " +
            ")select f_id from cte")
    List<String> queryIdsByParentId(String parentId);

    /**
     * Required because the native statement is a delete, not a select.
     */
    @Modifying
    @Query(nativeQuery = true, value = "delete from tb_biz_file t where t.f_id in (?1)")
    void deleteFileDataByIds(List<String> ids);

}
