package unnamed;

/**
 *
 * note: 定义接口
 */
public interface ResponseListener {

    //钩子函数
    void onResponse(InstallData mInstallData, ResponseValue resVa);

}
