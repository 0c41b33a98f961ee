/*
 * Holds the fields of a credentials reply and has only getters, so values come from the parsed
 * reply and are not changed here. expire is text, so it is compared with "-1" as a string rather
 * than a number.
 */
package com.obnotro.lane.entity;

/**
 * OSS upload credentials: endpoint, bucket, path and a temporary key, secret and token.
 * expire is "-1" when no upload is allowed.
 */
public class AliyunKey {

    private String key;
    private String secret;
    private String token;
    private String endpoint;
    private String bucket;
    private String expire;
    private String path;

    public String getKey() {
        return key;
    }

    public String getSecret() {
        return secret;
    }

    public String getToken() {
        return token;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public String getExpire() {
        return expire;
    }

    public String getPath() {
        return path;
    }
}
