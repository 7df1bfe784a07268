/*
 * Enforces ValidPermission before matching calls: one advice covers every method of an annotated
 * class, and the other covers annotated methods. Each advice reads a token from the current HTTP
 * request, finds the governing annotation and, if it is enabled, passes token, menu and systemId
 * to LoginServiceUIS when isUISEnable() is true, or to ValidPermissionService otherwise. Both
 * advices return nothing, so a failed check can stop the call only by throwing. A method annotated
 * inside an annotated class matches both pointcuts, so its check runs twice.
 */
package com.garralin.onemap.biz.aop;

import com.garralin.onemap.core.service.system.LoginServiceUIS;
import com.garralin.onemap.core.service.system.ValidPermissionService;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * 系统权限配置切面
 */

@Aspect
@Service
public class ValidPermissionAspect {

    private Logger logger = Logger.getLogger(ValidPermissionAspect.class);

    @Autowired
    ValidPermissionService validPermissionService;

    @Autowired
    LoginServiceUIS loginServiceUIS;

    /**
     * Fires for every method join point of a class carrying ValidPermission, whether or not the
     * method itself carries one.
     */
    @Before("@within(com.garralin.onemap.biz.aop.ValidPermission)")
    public void before(JoinPoint joinPoint) throws Throwable {

        // Needs a servlet request bound to the current thread; outside a web request there are no
        // attributes to cast.
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();

        String token = request.getParameter("token");

        // The header is consulted only when the parameter is null, empty or whitespace, so a token
        // in the parameter always wins.
        if(StringUtils.isBlank(token))
        {
            token = request.getHeader("access_token");
        }

        ValidPermission validPermission = null;

        Method[] methods = joinPoint.getTarget().getClass().getMethods();
        String methodName = joinPoint.getSignature().getName();

        //先看method上面有没有注解
        for (Method method : methods) {
            // Matches by name only and stops at the first hit, so with overloads the public method
            // that getMethods lists first decides; if that method lacks the annotation, the
            // class-level one is used.
            if (method.getName().equals(methodName)) {
                validPermission = method.getAnnotation(ValidPermission.class);
                break;
            }
        }

        //没有看类上有没有注解
        if (validPermission == null) {
            validPermission = joinPoint.getTarget().getClass().getAnnotation(ValidPermission.class);
        }

        //是否启用
        if (validPermission != null && validPermission.enable()) {
            if(loginServiceUIS.isUISEnable() )
            {
                loginServiceUIS.validPermission(token, validPermission.menu(),validPermission.systemId());
            }
            else
            {
                validPermissionService.validPermission(token, validPermission.menu(),validPermission.systemId());
            }
        }
    }


    @Before("@annotation(com.garralin.onemap.biz.aop.ValidPermission)")
    public void beforeMethod(JoinPoint joinPoint) throws Throwable {

        // Typed as Object so it can be replaced by the multipart wrapper below.
        Object request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String contentType = ((HttpServletRequest) request).getContentType();
        MultipartResolver resolver = null;
        MultipartHttpServletRequest multipartReq = null;
        //上传文件时候 HttpServletRequest 会转换成MultipartHttpServletRequest
        if (contentType != null && contentType.contains("multipart/form-data")) {
            // The multipart body is parsed here so that form fields, token included, can be read
            // as request parameters; a type such as multipart/form-data; boundary=x still passes
            // the contains test.
            resolver = new CommonsMultipartResolver(((HttpServletRequest) request).getSession().getServletContext());
            multipartReq = resolver.resolveMultipart((HttpServletRequest) request);
            request = multipartReq;
        }

        // As in the class-level advice, the header is consulted only when the token parameter is
        // missing or blank.
        String token = ((HttpServletRequest) request).getParameter("token");
        if(StringUtils.isBlank(token))
        {
            token = ((HttpServletRequest) request).getHeader("access_token");
        }
        // Parsed parts are released as soon as the token has been read, because nothing later in
        // this advice uses them.
        if (multipartReq != null) {
            resolver.cleanupMultipart(multipartReq);
        }
        Class clazz = joinPoint.getTarget().getClass();

        String methodName = joinPoint.getSignature().getName();
        String className = clazz.getSimpleName();

        Signature sg = joinPoint.getSignature();
        Class[] paramsType = ((MethodSignature) sg).getMethod().getParameterTypes();

        // Finds the exact overload through the signature's parameter types; getMethod sees only
        // public methods, including inherited ones.
        Method methdo = clazz.getMethod(methodName, paramsType);
        ValidPermission validPermission = methdo.getAnnotation(ValidPermission.class);

        //是否启用
        if (validPermission != null && validPermission.enable()) {
            if(loginServiceUIS.isUISEnable() )
            {
                loginServiceUIS.validPermission(token, validPermission.menu(),validPermission.systemId());
            }
            else
            {
                validPermissionService.validPermission(token, validPermission.menu(),validPermission.systemId());
            }
        }
    }
}
