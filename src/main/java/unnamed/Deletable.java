/*
 * Declares one delete operation whose implementations may throw any Exception.
 */
package unnamed;

/**
 *
 * note: 定义接口：子实现类去做。强制子实现去复写
 */
public interface Deletable {
    void delete() throws Exception;
}
