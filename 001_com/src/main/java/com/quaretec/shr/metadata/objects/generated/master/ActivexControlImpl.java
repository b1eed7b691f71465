/*
 * Holds one ActivexControl record loaded from a six-column row and describes that row's layout for
 * the metadata framework. registerObjectInfo names the columns in row order and records a
 * dependency on AppModule, and the constructor reads the columns by those same positions. The app
 * module reference is not taken from the row: the constructor queues a RelationLoadInfo, and the
 * link arrives later through addAppModule. ActivexControlStub exposes the values read-only.
 */
package com.quaretec.shr.metadata.objects.generated.master;

import com.quaretec.shr.metadata.access.AccessConsistencyInfo;
import com.quaretec.shr.metadata.access.MetadataObjectType;
import com.quaretec.shr.metadata.framework.MetadataObjectImpl;
import com.quaretec.shr.metadata.framework.MetadataObjectInfo;
import com.quaretec.shr.metadata.framework.MetadataObjectStub;
import com.quaretec.shr.metadata.framework.RelationLoadInfo;
import com.quaretec.shr.metadata.objects.generated.AppModuleIfc;
import com.quaretec.shr.util.GUID;

import java.util.ArrayList;

/**
 * (Implementation) ActivexControl object.
 */
public class ActivexControlImpl extends MetadataObjectImpl 
{
    /**
     * Returns the class's reference information.
     *
     * @return MetadataObjectInfo - the object info
     */
    public static MetadataObjectInfo registerObjectInfo()
    {
      // The names and the int array pair up position by position. The names' order is the row
      // order that the constructor and ActivexControlFactoryImpl index into, so reordering one
      // without the others puts values in the wrong fields. The class-name string spells out
      // ActivexControlFactoryImpl in this package.
      MetadataObjectInfo objInfo =
          new MetadataObjectInfo(
              MetadataObjectType.ACTIVEX_CONTROL,
              new String[] {
                "activex_control_id",
                "activex_name",
                "file_name",
                "class_id",
                "version_no",
                "app_module_id"
              },
              new int[] { 134, 129, 129, 129, 129, 134 },
              0,
              "com.quaretec.shr.metadata.objects.generated.master.ActivexControlFactoryImpl" );

      // Build the Dependant info holder
      MetadataObjectInfo.DependentInfo[] ari = new MetadataObjectInfo.DependentInfo[1];
      // Method names travel here as strings, so renaming getActivexControlByAppModuleId or
      // addActivexControlByAppModuleId on the AppModule side means changing these strings too.
      ari[0] =
          new MetadataObjectInfo.DependentInfo(
              "getActivexControlByAppModuleId",
              MetadataObjectType.APP_MODULE.toString(),
              false,
              "addActivexControlByAppModuleId",
              true,
              null);
      objInfo.setDependentInfo(ari);

      return objInfo;
    } // end get registerObjectInfo

    private GUID _ActivexControlId;

    private String _ActivexName;

    /**
     * Stays null until addAppModule runs, because the constructor only queues the link.
     */
    private AppModuleIfc _AppModule;

    private String _ClassId;

    private String _FileName;

    private String _VersionNo;

    public void addAppModule(AppModuleIfc obj)
    {
      _AppModule = obj;
    }
    //end addAppModule

    /**
     * Constructor.
     */
    ActivexControlImpl(AccessConsistencyInfo accessInfo, ArrayList array, ArrayList loadLater)
    {
      super(accessInfo, array);
      // Each cast throws ClassCastException if the row holds another type at that position.
      // Columns 0 and 5 must be GUIDs and columns 1 to 4 Strings.
      this._ActivexControlId = (GUID) array.get(0);
      this._ActivexName = (String) array.get(1);
      // Queues the app_module_id from column 5, together with the setter name addAppModule and the
      // reverse name addActivexControlByAppModuleId. The link is left to whatever processes
      // loadLater instead of being set here.
      loadLater.add(
          new RelationLoadInfo(
              this,
              MetadataObjectType.APP_MODULE,
              "addAppModule",
              (GUID)array.get(5),
              "addActivexControlByAppModuleId" ) );
      this._ClassId = (String) array.get(3);
      this._FileName = (String) array.get(2);
      this._VersionNo = (String) array.get(4);
    } //end Constructor ActivexControlImpl


    /* (non-Javadoc)
     * @see com.quaretec.shr.metadata.framework.MetadataObjectImpl#createStub()
     */
    protected MetadataObjectStub createStub()
    {
      return new ActivexControlStub(this);
    } //end createStub()

    
    public MetadataObjectType getObjectTypeID()
    {
      return MetadataObjectType.ACTIVEX_CONTROL;
    }

    public GUID getActivexControlId()
    {
      return this._ActivexControlId;
    } //end getActivexControlId(GUID


    public String getActivexName()
    {
      return this._ActivexName;
    } //end getActivexName(String


    public AppModuleIfc getAppModule()
    {
      return this._AppModule;
    } //end getAppModule(AppModule


    public String getClassId()
    {
      return this._ClassId;
    } //end getClassId(String


    public String getFileName()
    {
      return this._FileName;
    } //end getFileName(String


    public String getVersionNo()
    {
      return this._VersionNo;
    } //end getVersionNo(String


    /**
     * Performs operations after load to initialize the customizations.
     */
    public void initializeCustomizations()
    {
    } // end initializeCustomizations

    /**
     * No child lists are held, so there is nothing to sort.
     */
    public void sortChildCollections()
    {
    }

}
