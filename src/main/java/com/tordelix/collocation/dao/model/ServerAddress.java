package com.tordelix.collocation.dao.model;

import lombok.Data;

/**
 * 服务器地址
 */
@Data
public class ServerAddress {
    private Long id;
    /**
     * 服务器名字
     */
    private String name;
    /**
     * API Host
     */
    private String apiHost;
    /**
     * API Port
     */
    private int apiPort;
    /**
     * 是否是默认服务器地址
     */
    private boolean isDefault;
}
