/*
 * Stores files in a MinIO bucket and gives back URLs to read them. Every upload overload, whether
 * given a local File or a MultipartFile, ends in the three-argument uploadFile, which gets the
 * client lazily and puts the stream under a generated key. The client is a static field shared by
 * all instances and is built on first use from ConfigConstant settings; when the API address uses
 * https, it gets an OkHttp client that checks certificates against the JVM trust store. getUrl
 * turns a stored key into either a presigned link or a plain bucket path.
 */
package com.garralin.onemap.zbph.supoort;

import com.garralin.onemap.zbph.constant.base.ConfigConstant;

import io.minio.MinioClient;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

@Component
public class MinioUtil {
    /**
     * Stays null until the first successful createClient call; later calls reuse it.
     */
    public static MinioClient minioClient = null;

    /**
     * 创建连接
     */
    private MinioClient createClient() {
        if (minioClient != null) {
            return minioClient;
        }
        try {
            //minio部署为https，需要证书认证，按JVM信任库校验证书
            if (ConfigConstant.FileConfig.Minio_Api.startsWith("https")) {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the JVM's default trusted certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // OkHttp needs the X509TrustManager passed alongside the socket factory, so the
                // first manager is cast to that type.
                X509TrustManager x509TrustManager = (X509TrustManager) trustManagers[0];
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());
                SSLSocketFactory ssLSocketFactory = sslContext.getSocketFactory();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.sslSocketFactory(ssLSocketFactory, x509TrustManager);
                OkHttpClient client = builder.build();
                minioClient = new MinioClient(ConfigConstant.FileConfig.Minio_Api, 0, ConfigConstant.FileConfig.Minio_Key, ConfigConstant.FileConfig.Minio_Secret, null, true, client);
            } else {
                minioClient = new MinioClient(ConfigConstant.FileConfig.Minio_Api, ConfigConstant.FileConfig.Minio_Key, ConfigConstant.FileConfig.Minio_Secret);
            }
            return minioClient;
        } catch (Exception e) {
            // If building the client fails, minioClient is not assigned, so the next call tries
            // again.
            throw new RuntimeException("Minio连接失败，" + e);
        }
    }

    /**
     * 通过文件上传文件
     */
    public String uploadFile(File file, String type) {
        // Items larger than 16 bytes spill to a temporary file, and the null repository means the
        // default temp directory is used.
        DiskFileItemFactory factory = new DiskFileItemFactory(16, null);
        // Because the file name is used here, getOriginalFilename later returns file.getName().
        FileItem fileItem = factory.createItem(file.getName(), "multipart/form-data", true, file.getName());
        // 将文件内容写入上传项
        try (OutputStream out = fileItem.getOutputStream()) {
            // The whole local file is copied into the item before any upload starts.
            Files.copy(file.toPath(), out);
        } catch (IOException e) {
            throw new RuntimeException("minio对象存储文件上传失败, " + e);
        }
        MultipartFile multipartFile = new CommonsMultipartFile(fileItem);
        String fileName = multipartFile.getOriginalFilename();
        String savePath = getSavePath(fileName, type);
        return uploadFile(multipartFile, type, savePath);
    }


    /**
     * 上传文件
     */
    public String uploadFile(MultipartFile file) {
        String fileName = file.getOriginalFilename();
        // With a null type, the key goes under the "default/" folder.
        String savePath = getSavePath(fileName, null);
        return uploadFile(file, null, savePath);
    }

    public String uploadFile(MultipartFile file, String type) {
        String fileName = file.getOriginalFilename();
        String savePath = getSavePath(fileName, type);
        return uploadFile(file, type, savePath);
    }

    public String uploadFile(MultipartFile file, String type, String savePath) {
        try {
            MinioClient client = createClient();
            // The length comes from getSize, and the content type is derived from the original
            // file name. The return value is the object key, not a URL; pass it to getUrl to get a
            // link.
            client.putObject(ConfigConstant.FileConfig.Minio_Bucket, savePath, file.getInputStream(), file.getSize(), null, null, FileManageUtil.getContentType(file.getOriginalFilename()));
            return savePath;
        } catch (Exception e) {
            throw new RuntimeException("minio对象存储文件上传失败, " + e);
        }
    }


    /**
     * 获取文件下载或预览地址
     */
    public String getUrl(String savePath) {
        if (ConfigConstant.FileConfig.Minio_isPrivate) {
            MinioClient client = createClient();
            try {
                // The link stays valid for Minio_Expires. replace swaps every occurrence of the
                // API address for the endpoint.
                String url = client.presignedGetObject(ConfigConstant.FileConfig.Minio_Bucket, savePath, ConfigConstant.FileConfig.Minio_Expires);
                //上传使用内网地址，访问使用外网地址
                return url.replace(ConfigConstant.FileConfig.Minio_Api, ConfigConstant.FileConfig.Minio_Endpoint);
            } catch (Exception e) {
                // The cause of the failure is not included in this exception.
                throw new RuntimeException("获取临时访问地址失败！");
            }
        } else {
            // A public bucket gets an unsigned link in the form
            // Minio_Endpoint/Minio_Bucket/savePath.
            return ConfigConstant.FileConfig.Minio_Endpoint + "/" + ConfigConstant.FileConfig.Minio_Bucket + "/" + savePath;
        }
    }

    /**
     * 获取文件保存地址
     */
    private String getSavePath(String fileName, String type) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String path = simpleDateFormat.format(new Date());
        // For example, "a.png" with type "img" becomes Minio_Prefix/img/yyyyMMdd/<epoch
        // millis>/a.png. The millisecond folder keeps same-named uploads from the same day apart
        // unless two land in the same millisecond.
        return ConfigConstant.FileConfig.Minio_Prefix + "/" + (StringUtils.isNotBlank(type) ? type + "/" : "default/") + path + "/" + LocalDateTime.now().toInstant(ZoneOffset.of("+8")).toEpochMilli() + "/" + fileName;
    }
}
