package com.platform.gui.pac.dataexplore.service;

import com.platform.gui.pac.dataexplore.model.DataExploreContext;
import com.platform.gui.pac.dataexplore.model.FileItem;
import com.platform.gui.pac.dataexplore.model.InputFile;
import com.platform.gui.pac.dataexplore.model.SubmissionForm;

import java.util.List;
import java.util.Properties;

/**
 * File operations take a host plus a path on that host and run as the current user; favorites,
 * input files and context are kept per user.
 */
public interface IDataExploreService {


    /**
     * Submits the selected job.
     * */
    public void submitJobs(SubmissionForm form) throws Exception;

    /**
     * Check if it has the specific folder permission.
     *
     * @param host
     *              Name of the host which manages shared foldes.
     *
     * @param path
     *              The specific folder path in host.
     * */
    public Boolean hasPermission(String host, String path) throws Exception;

    /**
     * List the available folder which can be used as include in user data area.
     *
     * @param host
     *              Name of the host which manages shared foldes.
     *
     * @param path
     *              The specific folder path in host.
     *
     * @param pattern
     *              The specific file pattern.
     *
     * */
    public List<InputFile> getIncludeFiles(String host, String path, String pattern) throws Exception;

    /**
     * Gets Input file from the specific folder path.
     *
     * @param host
     *              Name of the host which manages shared foldes.
     *
     * @param path
     *              The specific folder path in host.
     *
     * */
    public InputFile getInputFile(String host, String path) throws Exception;

    /**
     * List the available folder and files in user data area.
     *
     * @param host
     *              Name of the host which manages shared foldes.
     *
     * @param path
     *              The specific folder path in host.
     *
     * */
    public List<FileItem> findItems(String host, String path) throws Exception;

    /**
     * Collects all configured hosts.
     *
     * The hosts should be gathered from file_servers.lst and PAC server instances.
     */
    public List<String> getHosts() throws Exception;


    /** Gets user favorite paths */
    public Properties getFavorites() throws Exception;


    /**
     * Saves user selected favorite paths
     */
    public void saveFavorites(Properties properties) throws Exception;

    /** Adds user selected favorite paths */
    public void addFavorite(String favorite) throws Exception;

    /** Removes user selected favorite paths  */
    public void removeFavorite(String favorite) throws Exception;

    /** Gets user selected input files */
    public Properties getInputFiles() throws Exception;

    /** Adds new user selected input file */
    public void addInputFile(InputFile inputFile) throws Exception;

    /** Removes user selected input file  */
    public void removeInputFile(InputFile inputFile) throws Exception;


    /** Sets given values to existing context */
    public DataExploreContext setContextValues(Properties properties, DataExploreContext context);

    /** Gets stored context from disk */
    public Properties getContext() throws Exception;

    /** Saves the given context to disk */
    public void saveContext(DataExploreContext context) throws Exception;

}
