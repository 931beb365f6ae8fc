/*
 * Filled from the server's status, name and id_no fields; each may be null when absent.
 */
package com.dalterio.module.account.bean;

/**
 * The user's real-name state as the server reports it. status "1" means verified.
 */
public class VerifyInfo {
    public String status;
    public String name;
    public String idNo;
}
