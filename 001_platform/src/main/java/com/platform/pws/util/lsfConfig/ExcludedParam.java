/*
 * Lists LSF configuration parameter names as constants; the shown code only declares them.
 */
package com.platform.pws.util.lsfConfig;

public enum ExcludedParam {
    LSF_LIM_PORT,
    LSF_RES_PORT,
    LSB_MBD_PORT,
    LSB_SBD_PORT,
    LSF_ENVDIR,
    LSB_SHAREDIR,
    LSB_CONFDIR,
    LSF_AUTH,
    LSF_MANDIR,
    LSF_INCLUDEDIR,
    LSF_MISC,
    XLSF_APPDIR,
    LSF_DEFAULT_INSTALL,
    LSB_MODE,
    LSF_LINK_PATH,
    LSF_INDEP,
    LSF_MACHDEP,
    LSF_TOP,
    LSF_VERSION,
    LSF_ENABLE_EGO,
    LSF_EGO_ENVDIR,
    /**
     * This name also exists as an EGOParam constant.
     */
    EGO_WORKDIR,
    LSF_EGO_DAEMON_CONTROL,
    LSF_LOGDIR_USE_WIN_REG,
    LSF_LOGDIR,
    LSF_LOG_MASK,
    LSF_DEBUG_LIM,
    LSF_DEBUG_RES,
    LSF_DEBUG_MBD,
    LSF_DEBUG_SBD,
    LSF_LIVE_CONFDIR
}
