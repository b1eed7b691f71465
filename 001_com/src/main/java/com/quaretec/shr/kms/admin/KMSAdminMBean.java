package com.quaretec.shr.kms.admin;

import javax.management.MBeanException;

/**
 * Epiphany Knowledge Management MBean Interface 
 */
public interface KMSAdminMBean {

    /**
     * Returns the size of the KMS index
     * @return Integer
     * @throws MBeanException
     */
    public Integer indexSize() throws MBeanException;

    /**
     * Returns the number of docs pending indexing
     * @return Integer
     * @throws MBeanException
     */
    public Integer pendingDocuments() throws MBeanException;

    /**
     * Returns the Search Engine Service configuration parameter index_dir
     * @return String.
     * @throws MBeanException
     */
    public String defaultIndexDirectory() throws MBeanException;

    /**
     * Returns the status of the reindex flag
     * @return Boolean
     * @throws MBeanException
     */
    public Boolean reIndexFlag() throws MBeanException;

    /**
     * Returns the progress count.
     * @return Integer
     * @throws MBeanException
     */
    public Integer progressCount() throws MBeanException;

    /**
     * Updates the re-index flag in the log
     * @param reindex value to update
     * @throws MBeanException
     */
    public void updateReIndexFlag(Boolean reindex) throws MBeanException;

}
