package com.tordelix.app.net.model;

/**
 * Empty result.
 */
public class EmptyResult {
}
