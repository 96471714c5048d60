package uc.db.pojo;

/**
 * 更新结果
 */
public class UpdateResult {
}
