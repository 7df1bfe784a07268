package com.garralin.base.service;

/**
 * 业务服务基类。
 */
public abstract class BaseService {
}
