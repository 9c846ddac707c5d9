package com.selberix.objects;

/**
 * Provides information about the remote server.
 */
public class ObjectServerInfo implements java.io.Serializable, Cloneable {
  /**
  * Process number. 0 if unknown.
  */
  public long processNumber = 0;
  /**
  * Cach&eacute; system version string.
  */
  public String cacheSystemVersion;
  /**
  * Cach&eacute; object system version string.
  */
  public String cacheObjectVersion;
  /**
  * Protocol server version number.
  */
  public String protocolServerVersion;
  /**
  * Protocol client version number.
  */
  public String protocolClientVersion;
  /**
  * Connection information.
  */
  public String connectionInfo;
  /**
  * Locale
  */
  public String locale;
  /**
  * Namespace
  */
  public String namespace;

  /**
  * Does server support this client version.
  */
  public boolean clientVersionSupported = true;

  /**
  * Is the string unicode?
  */
  public boolean isUnicode = false;

  /**
  * Does the server support system orefs?
  */
  public boolean systemOrefsSupported = false;

  /**
   * -1 means not yet parsed. Each getter reparses while its own field is still negative, which
   * includes the case where the version string has too few parts.
   */
  private int mMajorObjectVersion = -1;
  private int mMinorObjectVersion = -1;
  private int mMajorObjectBuildNumber = -1;
  private int mMinorObjectBuildNumber = -1;

  public java.lang.Object clone() throws java.lang.CloneNotSupportedException {
    return super.clone();
  }

  public int getMajorObjectVersion() {
    if (mMajorObjectVersion < 0)
      parseObjectVersion();

    return mMajorObjectVersion;
  }

  public int getMinorObjectVersion() {
    if (mMinorObjectVersion < 0)
      parseObjectVersion();

    return mMinorObjectVersion;
  }

  public int getMajorObjectBuildNumber() {
    if (mMajorObjectBuildNumber < 0)
      parseObjectVersion();

    return mMajorObjectBuildNumber;
  }

  public int getMinorObjectBuildNumber() {
    if (mMinorObjectBuildNumber < 0)
      parseObjectVersion();

    return mMinorObjectBuildNumber;
  }

  /**
  * Splits the object version string on dots and spaces into
  * major/minor version and build numbers.
  */
  private void parseObjectVersion() {
    // With "2010.1 1234" as the version string, major is 2010, minor is 1 and the major build is
    // 1234, while the minor build stays -1 and is parsed again on every call. Tokens that are not
    // integers throw NumberFormatException.
    java.util.StringTokenizer st = new java.util.StringTokenizer(cacheObjectVersion, ". ");
    if (st.hasMoreTokens())
      mMajorObjectVersion = Integer.parseInt(st.nextToken());

    if (st.hasMoreTokens())
      mMinorObjectVersion = Integer.parseInt(st.nextToken());

    if (st.hasMoreTokens())
      mMajorObjectBuildNumber = Integer.parseInt(st.nextToken());

    if (st.hasMoreTokens())
      mMinorObjectBuildNumber = Integer.parseInt(st.nextToken());
  }
}
