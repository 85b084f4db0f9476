/*
 * An empty event type; posting an instance makes the login screen show its login tab.
 */
package com.soldeza.ag.login.entity;

public class RegisterEntity {
}
