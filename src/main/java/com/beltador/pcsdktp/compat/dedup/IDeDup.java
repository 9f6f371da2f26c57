package com.beltador.pcsdktp.compat.dedup;

/**
 * Busy-mark registry: remark adds a mark, unRemark clears it, peek reads the newest mark.
 */
public interface IDeDup<T> {

    /**
     * 标记 t 为 busy
     * @param t
     */
    void remark(T t);

    /**
     * 移除标记 t 的 busy
     * @param t
     */
    void unRemark(T t);

    /**
     * 查看当前 busy 标记
     * @return 当前 busy 标记为空返回 null
     */
    T peek();

    /**
     * 当前队列是否为空
     * @return true 空 false 不为空
     */
    boolean isIdle();

    /**
     * 是否被 busy 锁定
     * @return true 被锁, false 未被锁
     */
    boolean isBusy();
}
