/*
 * Maps the CameraDevice model onto a Realm table row. Each proxy instance reads and writes its
 * fields directly through a bound Row, while the static helpers copy, insert, update or detach
 * plain CameraDevice objects. The nested column-info class resolves the column index of each of
 * the fourteen fields from the table, and every accessor and native write uses those indices.
 * Helpers that need a managed view of an existing row fill the shared object context, construct a
 * proxy and clear the context in a finally block; realm$injectObjectContext reads that context to
 * bind columnInfo and proxyState. deviceSn is the primary key, fixed once its row exists, and it
 * is the key for every lookup, duplicate check and update.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syvolin.carcamerabase.model.CameraDevice;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头设备实体的 Realm 代理
 */
public class CameraDeviceRealmProxy extends CameraDevice
    implements RealmObjectProxy, CameraDeviceRealmProxyInterface {

    /**
     * Holds the table column index of each model field. The indices are resolved from the table by
     * field name, so accessors do not depend on where a column sits in the file. Every accessor,
     * the native insert paths and validateTable read these values.
     */
    static final class CameraDeviceColumnInfo extends ColumnInfo {
        long deviceSnIndex;
        long deviceMacIndex;
        long deviceNickIndex;
        long cameraTypeIndex;
        long deviceTypeIndex;
        long deviceSwVersionIndex;
        long deviceHwVersionIndex;
        long wifiPswIndex;
        long wifiSsidIndex;
        long p2pIdIndex;
        long p2pPwdIndex;
        long p2pServerStringIndex;
        long productTypeIndex;
        long userIdIndex;

        /**
         * super(14) sizes the base details for the fourteen fields registered below. The two int
         * fields are registered as INTEGER and the rest as STRING, which are the same types
         * validateTable demands of the stored columns.
         */
        CameraDeviceColumnInfo(SharedRealm realm, Table table) {
            super(14);
            this.deviceSnIndex = this.addColumnDetails(table, "deviceSn", RealmFieldType.STRING);
            this.deviceMacIndex = this.addColumnDetails(table, "deviceMac", RealmFieldType.STRING);
            this.deviceNickIndex = this.addColumnDetails(table, "deviceNick", RealmFieldType.STRING);
            this.cameraTypeIndex = this.addColumnDetails(table, "cameraType", RealmFieldType.STRING);
            this.deviceTypeIndex = this.addColumnDetails(table, "deviceType", RealmFieldType.STRING);
            this.deviceSwVersionIndex = this.addColumnDetails(table, "deviceSwVersion", RealmFieldType.STRING);
            this.deviceHwVersionIndex = this.addColumnDetails(table, "deviceHwVersion", RealmFieldType.STRING);
            this.wifiPswIndex = this.addColumnDetails(table, "wifiPsw", RealmFieldType.STRING);
            this.wifiSsidIndex = this.addColumnDetails(table, "wifiSsid", RealmFieldType.STRING);
            this.p2pIdIndex = this.addColumnDetails(table, "p2pId", RealmFieldType.STRING);
            this.p2pPwdIndex = this.addColumnDetails(table, "p2pPwd", RealmFieldType.STRING);
            this.p2pServerStringIndex = this.addColumnDetails(table, "p2pServerString", RealmFieldType.STRING);
            this.productTypeIndex = this.addColumnDetails(table, "productType", RealmFieldType.INTEGER);
            this.userIdIndex = this.addColumnDetails(table, "userId", RealmFieldType.INTEGER);
        }

        /**
         * Copy constructor behind copy(boolean). The base class receives the source and the
         * mutable flag, then copy(src, this) fills the fourteen index fields of this subclass from
         * the source.
         */
        CameraDeviceColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a new instance built by the copy constructor and carrying the requested mutable
         * flag; the receiver is left unchanged.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new CameraDeviceColumnInfo(this, mutable);
        }

        /**
         * Both sides are cast to this class, so column info of another model fails with
         * ClassCastException. Every index field must appear in this list, or a copied instance
         * keeps that index at its default of 0.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final CameraDeviceColumnInfo src = (CameraDeviceColumnInfo) rawSrc;
            final CameraDeviceColumnInfo dst = (CameraDeviceColumnInfo) rawDst;
            dst.deviceSnIndex = src.deviceSnIndex;
            dst.deviceMacIndex = src.deviceMacIndex;
            dst.deviceNickIndex = src.deviceNickIndex;
            dst.cameraTypeIndex = src.cameraTypeIndex;
            dst.deviceTypeIndex = src.deviceTypeIndex;
            dst.deviceSwVersionIndex = src.deviceSwVersionIndex;
            dst.deviceHwVersionIndex = src.deviceHwVersionIndex;
            dst.wifiPswIndex = src.wifiPswIndex;
            dst.wifiSsidIndex = src.wifiSsidIndex;
            dst.p2pIdIndex = src.p2pIdIndex;
            dst.p2pPwdIndex = src.p2pPwdIndex;
            dst.p2pServerStringIndex = src.p2pServerStringIndex;
            dst.productTypeIndex = src.productTypeIndex;
            dst.userIdIndex = src.userIdIndex;
        }
    }

    /**
     * Field names in the same order as the column registration and the schema creation below.
     * getFieldNames exposes this as an unmodifiable list, so callers cannot add or remove entries.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("deviceSn");
        fieldNames.add("deviceMac");
        fieldNames.add("deviceNick");
        fieldNames.add("cameraType");
        fieldNames.add("deviceType");
        fieldNames.add("deviceSwVersion");
        fieldNames.add("deviceHwVersion");
        fieldNames.add("wifiPsw");
        fieldNames.add("wifiSsid");
        fieldNames.add("p2pId");
        fieldNames.add("p2pPwd");
        fieldNames.add("p2pServerString");
        fieldNames.add("productType");
        fieldNames.add("userId");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Set from the object context in realm$injectObjectContext and null until then; every accessor
     * dereferences it, so binding must happen first.
     */
    private CameraDeviceColumnInfo columnInfo;
    /**
     * Carries the Realm, the Row, the under-construction flag, the accept-default-value flag and
     * the excluded fields. Each getter and setter branches on these.
     */
    private ProxyState<CameraDevice> proxyState;

    /**
     * Package-private. The static helpers construct a proxy only after objectContext.set has
     * filled the context with realm, row and column info. The body dereferences proxyState, so it
     * relies on realm$injectObjectContext having already bound it. Once construction is marked
     * finished, the setters stop taking their construction branch and deviceSn becomes
     * unchangeable.
     */
    CameraDeviceRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Idempotent: when proxyState is already set the call returns at once, so a bound proxy is
     * never rebound to another row or Realm.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // Reads the context that objectContext.set filled. Callers clear it in a finally block
        // right after construction, so binding has to happen before that clear.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires that the context holds CameraDeviceColumnInfo, as the helpers supply
        // through realm.schema.getColumnInfo(CameraDevice.class).
        this.columnInfo = (CameraDeviceColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<CameraDevice>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setters called during construction write to the row or are
        // ignored.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceSn() {
        // Each getter calls checkIfValid on the owning Realm before reading from the row, so a
        // read on a closed Realm fails at this check.
        proxyState.getRealm$realm().checkIfValid();
        // Reads the primary-key string at the resolved column. The value may be null, because
        // validateTable requires this column to be nullable.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deviceSnIndex);
    }

    /**
     * During construction this is a no-op, because the key was already given when the row was
     * created through createObjectInternal or createRowWithPrimaryKey. After construction any call
     * throws RealmException, even with the value already stored.
     */
    @Override
    public void realmSet$deviceSn(String value) {
        // Primary Key
        if (!proxyState.isUnderConstruction()) {
            // The validity check runs first, so on a closed Realm its exception is raised instead
            // of the RealmException below.
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'deviceSn' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceMac() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deviceMacIndex);
    }

    /**
     * Two paths. While the proxy is under construction, the value is written through the table
     * with the trailing flag set to true, but only when the context accepts default values. After
     * construction the Realm is checked and the value is written through the Row. Null is stored
     * as a real null, since this column must be nullable.
     */
    @Override
    public void realmSet$deviceMac(String value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue false, as copyOrUpdate and the JSON update path set in the
            // context, any setter call made while the proxy is still under construction is
            // discarded and the stored value stays.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deviceMacIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deviceMacIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deviceMacIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.deviceMacIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceNick() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deviceNickIndex);
    }

    @Override
    public void realmSet$deviceNick(String value) {
        // An empty string takes the setString branch and is stored as an empty value distinct from
        // null; only a Java null reaches setNull.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deviceNickIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deviceNickIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deviceNickIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.deviceNickIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$cameraType() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.cameraTypeIndex);
    }

    @Override
    public void realmSet$cameraType(String value) {
        // Example trace: in copy, the proxy from createObjectInternal is used after construction,
        // so copying a null cameraType goes to the checkIfValid step and then to setNull on the
        // row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.cameraTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.cameraTypeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.cameraTypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.cameraTypeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceType() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deviceTypeIndex);
    }

    @Override
    public void realmSet$deviceType(String value) {
        // When createOrUpdateUsingJsonObject writes a bound proxy, construction has already
        // finished, so this takes the checkIfValid and Row branch and not the table branch.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deviceTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deviceTypeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deviceTypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.deviceTypeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceSwVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deviceSwVersionIndex);
    }

    @Override
    public void realmSet$deviceSwVersion(String value) {
        // The insert and insertOrUpdate helpers do not call this setter. They write the same
        // column through Table.nativeSetString, using the index from columnInfo.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deviceSwVersionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deviceSwVersionIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deviceSwVersionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.deviceSwVersionIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceHwVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deviceHwVersionIndex);
    }

    @Override
    public void realmSet$deviceHwVersion(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.deviceHwVersionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.deviceHwVersionIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.deviceHwVersionIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.deviceHwVersionIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$wifiPsw() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wifiPswIndex);
    }

    @Override
    public void realmSet$wifiPsw(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wifiPswIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.wifiPswIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wifiPswIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.wifiPswIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$wifiSsid() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.wifiSsidIndex);
    }

    @Override
    public void realmSet$wifiSsid(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.wifiSsidIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.wifiSsidIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wifiSsidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.wifiSsidIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$p2pId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.p2pIdIndex);
    }

    @Override
    public void realmSet$p2pId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.p2pIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.p2pIdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.p2pIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.p2pIdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$p2pPwd() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.p2pPwdIndex);
    }

    @Override
    public void realmSet$p2pPwd(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.p2pPwdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.p2pPwdIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.p2pPwdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.p2pPwdIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$p2pServerString() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.p2pServerStringIndex);
    }

    @Override
    public void realmSet$p2pServerString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.p2pServerStringIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.p2pServerStringIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.p2pServerStringIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.p2pServerStringIndex, value);
        }
    }

    /**
     * The value is stored as a long in an INTEGER column and narrowed by the cast. A stored value
     * outside the int range, e.g. 4294967297 (2^32 + 1), reads back as 1, because only the low 32
     * bits survive.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$productType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.productTypeIndex);
    }

    /**
     * Primitive setter, so there is no null branch; the int is widened to long for the INTEGER
     * column. The same under-construction and default-value rule applies.
     */
    @Override
    public void realmSet$productType(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.productTypeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.productTypeIndex, value);
    }

    /**
     * Same narrowing as productType. An in-range value such as 42 reads back unchanged.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$userId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.userIdIndex);
    }

    /**
     * The int is widened with its sign, so -1 is stored as long -1 and reads back as -1.
     */
    @Override
    public void realmSet$userId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.userIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.userIdIndex, value);
    }

    /**
     * Returns the existing CameraDevice schema when there is one, so repeated calls never define
     * the class twice. Otherwise it adds fourteen fields, each with three boolean flags. deviceSn
     * is the only field with true in the first two flags, and the two INTEGER fields are the only
     * ones with true in the last flag. This matches validateTable, which requires deviceSn to be
     * the key and indexed and the integers to be non-nullable.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (realmSchema.contains("CameraDevice")) {
            return realmSchema.get("CameraDevice");
        }
        RealmObjectSchema realmObjectSchema = realmSchema.create("CameraDevice");
        realmObjectSchema.add("deviceSn", RealmFieldType.STRING, true, true, false);
        realmObjectSchema.add("deviceMac", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("deviceNick", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("cameraType", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("deviceType", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("deviceSwVersion", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("deviceHwVersion", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("wifiPsw", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("wifiSsid", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("p2pId", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("p2pPwd", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("p2pServerString", RealmFieldType.STRING, false, false, false);
        realmObjectSchema.add("productType", RealmFieldType.INTEGER, false, false, true);
        realmObjectSchema.add("userId", RealmFieldType.INTEGER, false, false, true);
        return realmObjectSchema;
    }

    /**
     * Checks the stored table against this model before its column info is used. It throws
     * RealmMigrationNeededException with the file path on the first mismatch. The order is table
     * presence, column count, primary key, and then, for each field in turn, presence, type and
     * nullability. It returns the column info resolved from the same table.
     */
    public static CameraDeviceColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The table is looked up by its internal name, the same string getTableName returns.
        if (!sharedRealm.hasTable("class_CameraDevice")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'CameraDevice' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_CameraDevice");
        final long columnCount = table.getColumnCount();
        // Example: a table with 13 columns always throws. With 15 columns the method only logs
        // when allowExtraColumns is true and throws otherwise. Exactly 14 goes straight on to the
        // remaining checks.
        if (columnCount != 14) {
            if (columnCount < 14) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 14 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 14 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 14 but was " + columnCount);
            }
        }
        // Maps each column name of the whole table to its type, extra columns included. The field
        // checks look names up here, so column order does not matter.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The indices resolved here are the ones the primary-key and nullability checks below
        // test.
        final CameraDeviceColumnInfo columnInfo = new CameraDeviceColumnInfo(sharedRealm, table);

        // A primary key must exist and must sit on the deviceSn column. A key on any other column
        // reports that column's name in the message.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'deviceSn' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.deviceSnIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field deviceSn");
            }
        }

        // From here each field gets three checks in turn: present by name, of the expected type,
        // and of the expected nullability.
        if (!columnTypes.containsKey("deviceSn")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceSn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Example: a column named deviceSn with type INTEGER fails here even though the name
        // matches.
        if (columnTypes.get("deviceSn") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'deviceSn' in existing Realm file.");
        }
        // The key column must be nullable in the file, so a non-nullable deviceSn column fails at
        // this point.
        if (!table.isColumnNullable(columnInfo.deviceSnIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'deviceSn' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // deviceSn also needs a search index. This check finds the column by name through the
        // table, not through columnInfo.
        if (!table.hasSearchIndex(table.getColumnIndex("deviceSn"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'deviceSn' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("deviceMac")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceMac' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceMac") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'deviceMac' in existing Realm file.");
        }
        // String fields other than the key must be nullable, which matches the setters that store
        // null with setNull.
        if (!table.isColumnNullable(columnInfo.deviceMacIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceMac' is required. Either set @Required to field 'deviceMac' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("deviceNick")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceNick' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceNick") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'deviceNick' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.deviceNickIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceNick' is required. Either set @Required to field 'deviceNick' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("cameraType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'cameraType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cameraType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'cameraType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.cameraTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'cameraType' is required. Either set @Required to field 'cameraType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("deviceType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'deviceType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.deviceTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceType' is required. Either set @Required to field 'deviceType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("deviceSwVersion")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceSwVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceSwVersion") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'deviceSwVersion' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.deviceSwVersionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceSwVersion' is required. Either set @Required to field 'deviceSwVersion' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("deviceHwVersion")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceHwVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceHwVersion") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'deviceHwVersion' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.deviceHwVersionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceHwVersion' is required. Either set @Required to field 'deviceHwVersion' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("wifiPsw")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'wifiPsw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("wifiPsw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'wifiPsw' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.wifiPswIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'wifiPsw' is required. Either set @Required to field 'wifiPsw' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("wifiSsid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'wifiSsid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("wifiSsid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'wifiSsid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.wifiSsidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'wifiSsid' is required. Either set @Required to field 'wifiSsid' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("p2pId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'p2pId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("p2pId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'p2pId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.p2pIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'p2pId' is required. Either set @Required to field 'p2pId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("p2pPwd")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'p2pPwd' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("p2pPwd") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'p2pPwd' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.p2pPwdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'p2pPwd' is required. Either set @Required to field 'p2pPwd' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("p2pServerString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'p2pServerString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("p2pServerString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'p2pServerString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.p2pServerStringIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'p2pServerString' is required. Either set @Required to field 'p2pServerString' or migrate using RealmObjectSchema.setNullable().");
        }
        // The integer fields work the other way round: the stored column must not be nullable,
        // because the accessors read and write primitive ints and have no null path.
        if (!columnTypes.containsKey("productType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'productType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // A column named productType of any type other than INTEGER, such as STRING, fails here.
        if (columnTypes.get("productType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'productType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.productTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'productType' does support null values in the existing Realm file. Use corresponding boxed type for field 'productType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("userId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'userId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'userId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.userIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'userId' does support null values in the existing Realm file. Use corresponding boxed type for field 'userId' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when every check above has passed.
        return columnInfo;
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates or updates a managed CameraDevice from a parsed JSONObject. With update true it
     * first looks for a row whose key equals the JSON deviceSn and, on a match, binds a proxy to
     * that row. Otherwise it creates a new row keyed by deviceSn. Only keys present in the JSON
     * are written, so absent ones keep the existing values on update, or the new row's initial
     * values on creation.
     */
    public static CameraDevice createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Empty, so no field is excluded when a new object is created.
        final List<String> excludeFields = Collections.emptyList();
        CameraDevice obj = null;
        if (update) {
            Table table = realm.getTable(CameraDevice.class);
            final long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // org.json isNull returns true both for an explicit null and for a missing key. So
            // with update true and no deviceSn in the JSON, the search looks for a row whose key
            // is null.
            if (json.isNull("deviceSn")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("deviceSn"));
            }
            // Example: update is true, the JSON is {deviceSn:"A1", deviceNick:"x"}, and a row
            // keyed "A1" exists. A proxy is bound to that row and only deviceNick is rewritten
            // below. Without such a row obj stays null and a new row is created.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Binds the proxy with acceptDefaultValue false and no excluded fields, so any
                    // setter call during its construction leaves the existing row unchanged.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(CameraDevice.class), false, Collections.<String> emptyList());
                    obj = new io.realm.CameraDeviceRealmProxy();
                } finally {
                    // Cleared even if construction throws, so the context never keeps this row for
                    // a later proxy.
                    objectContext.clear();
                }
            }
        }
        // The creation path, also taken on update when no row matched.
        if (obj == null) {
            // Here the key must really be present. A missing deviceSn throws
            // IllegalArgumentException, while an explicit JSON null creates a row whose key is
            // null.
            if (json.has("deviceSn")) {
                if (json.isNull("deviceSn")) {
                    obj = (io.realm.CameraDeviceRealmProxy) realm.createObjectInternal(CameraDevice.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.CameraDeviceRealmProxy) realm.createObjectInternal(CameraDevice.class, json.getString("deviceSn"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'deviceSn'.");
            }
        }
        // Each optional string field follows one pattern: a JSON null stores null, a value is
        // stored as text, and an absent key is skipped.
        if (json.has("deviceMac")) {
            if (json.isNull("deviceMac")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceMac(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceMac((String) json.getString("deviceMac"));
            }
        }
        // getString turns non-string JSON values into text, so a number 12 here is stored as "12".
        if (json.has("deviceNick")) {
            if (json.isNull("deviceNick")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceNick(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceNick((String) json.getString("deviceNick"));
            }
        }
        if (json.has("cameraType")) {
            if (json.isNull("cameraType")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$cameraType(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$cameraType((String) json.getString("cameraType"));
            }
        }
        if (json.has("deviceType")) {
            if (json.isNull("deviceType")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceType(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceType((String) json.getString("deviceType"));
            }
        }
        if (json.has("deviceSwVersion")) {
            if (json.isNull("deviceSwVersion")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSwVersion(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSwVersion((String) json.getString("deviceSwVersion"));
            }
        }
        if (json.has("deviceHwVersion")) {
            if (json.isNull("deviceHwVersion")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceHwVersion(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceHwVersion((String) json.getString("deviceHwVersion"));
            }
        }
        if (json.has("wifiPsw")) {
            if (json.isNull("wifiPsw")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiPsw(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiPsw((String) json.getString("wifiPsw"));
            }
        }
        if (json.has("wifiSsid")) {
            if (json.isNull("wifiSsid")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiSsid(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiSsid((String) json.getString("wifiSsid"));
            }
        }
        if (json.has("p2pId")) {
            if (json.isNull("p2pId")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pId(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pId((String) json.getString("p2pId"));
            }
        }
        if (json.has("p2pPwd")) {
            if (json.isNull("p2pPwd")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pPwd(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pPwd((String) json.getString("p2pPwd"));
            }
        }
        if (json.has("p2pServerString")) {
            if (json.isNull("p2pServerString")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pServerString(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pServerString((String) json.getString("p2pServerString"));
            }
        }
        // The int fields reject JSON null with IllegalArgumentException. By that point the row has
        // already been created or found and the string fields above have been written.
        if (json.has("productType")) {
            if (json.isNull("productType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'productType' to null.");
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$productType((int) json.getInt("productType"));
            }
        }
        // getInt narrows numeric JSON values, so a number 3.9 becomes 3.
        if (json.has("userId")) {
            if (json.isNull("userId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$userId((int) json.getInt("userId"));
            }
        }
        // The result is managed on every path: either the proxy bound to the found row or the
        // object returned by createObjectInternal.
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged CameraDevice, then writes it with a single
     * copyToRealm. Nothing touches the Realm unless the whole object parses and contains deviceSn.
     * This method has no update mode; whatever happens on an existing key is decided by
     * copyToRealm.
     */
    @SuppressWarnings("cast")
    public static CameraDevice createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        CameraDevice obj = new CameraDevice();
        // Records whether the key name appeared at all; a null key value still counts as present.
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("deviceSn")) {
                // The next token is peeked first because a JSON null must be consumed with
                // skipValue; nextString would fail on it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSn(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSn((String) reader.nextString());
                }
                // Set after the value is read, so a failure while reading the key leaves this
                // false.
                jsonHasPrimaryKey = true;
            } else if (name.equals("deviceMac")) {
                // For string fields, nextString returns a numeric token as its text, so 12 is
                // stored as "12".
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceMac(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceMac((String) reader.nextString());
                }
            } else if (name.equals("deviceNick")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceNick(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceNick((String) reader.nextString());
                }
            } else if (name.equals("cameraType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$cameraType(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$cameraType((String) reader.nextString());
                }
            } else if (name.equals("deviceType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceType(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceType((String) reader.nextString());
                }
            } else if (name.equals("deviceSwVersion")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSwVersion(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSwVersion((String) reader.nextString());
                }
            } else if (name.equals("deviceHwVersion")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceHwVersion(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceHwVersion((String) reader.nextString());
                }
            } else if (name.equals("wifiPsw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiPsw(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiPsw((String) reader.nextString());
                }
            } else if (name.equals("wifiSsid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiSsid(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiSsid((String) reader.nextString());
                }
            } else if (name.equals("p2pId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pId(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pId((String) reader.nextString());
                }
            } else if (name.equals("p2pPwd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pPwd(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pPwd((String) reader.nextString());
                }
            } else if (name.equals("p2pServerString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pServerString(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$p2pServerString((String) reader.nextString());
                }
            } else if (name.equals("productType")) {
                // A null for an int field is consumed first and then rejected. The exception
                // leaves the reader inside the unfinished object, and nothing has been written to
                // the Realm.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'productType' to null.");
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$productType((int) reader.nextInt());
                }
            } else if (name.equals("userId")) {
                // nextInt fails on values that are not integers, e.g. 2.5, so such input stops
                // parsing before any write.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'userId' to null.");
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$userId((int) reader.nextInt());
                }
            } else {
                // Unknown names are skipped together with their whole value, nested objects and
                // arrays included, so extra JSON keys are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object has been read, so the position of deviceSn among the
        // keys does not matter. Example: {"userId":3} reads fully and then throws here without
        // writing anything.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'deviceSn'.");
        }
        return realm.copyToRealm(obj);
    }

    /**
     * Copies a CameraDevice into this Realm. An object already managed by a Realm at the same path
     * is returned as is, and one from a Realm on another thread is rejected. Any other object is
     * resolved through the cache, then either merged into the row with the same deviceSn (update
     * true and a match) or copied as a new row.
     */
    public static CameraDevice copyOrUpdate(Realm realm, CameraDevice object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Compares the thread id of the source's Realm with this Realm's. An object with no Realm
        // in its proxy state does not meet the condition and continues.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same path means the same Realm file, so no copy is needed and the given managed object
        // is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // Fetched up front, but filled only when an existing row is found below.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the managed objects already produced in this operation,
        // so one source passed twice yields one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CameraDevice) cachedRealmObject;
        } else {
            CameraDevice realmObject = null;
            // Starts as the caller's update flag and drops to false when no row has this key; the
            // final line then chooses copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(CameraDevice.class);
                final long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = Table.NO_MATCH;
                // Looks up the source's deviceSn; a null key searches for the row whose key is
                // null.
                String value = ((CameraDeviceRealmProxyInterface) object).realmGet$deviceSn();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        // Binds the new proxy to the found row with acceptDefaultValue false and
                        // no excluded fields. realm$injectObjectContext reads exactly these
                        // values.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(CameraDevice.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.CameraDeviceRealmProxy();
                        // Cached before the fields are updated, so a repeat of this source returns
                        // the same proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        // Cleared in finally so the context does not outlive this single
                        // construction.
                        objectContext.clear();
                    }
                }
            }
            // Example: with update true and source key "A1" matching a row, update overwrites the
            // other thirteen fields from the source, nulls included. With key "B2" not found, copy
            // creates a new row.
            return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's deviceSn and copies the other thirteen fields
     * through the managed setters. The proxy returned by createObjectInternal is used after its
     * construction, so those setters take their checkIfValid and Row branch.
     */
    public static CameraDevice copy(Realm realm, CameraDevice newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CameraDevice) cachedRealmObject;
        } else {
            // The key is given at row creation, with false and an empty exclude list. It is never
            // set again afterwards, because realmSet$deviceSn throws on a finished proxy.
            CameraDevice realmObject = realm.createObjectInternal(CameraDevice.class, ((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceSn(), false, Collections.<String>emptyList());
            // Cached before the fields are copied, so the source maps to its managed object as
            // soon as the row exists.
            cache.put(newObject, (RealmObjectProxy) realmObject);

            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceMac(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceMac());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceNick(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceNick());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$cameraType(((CameraDeviceRealmProxyInterface) newObject).realmGet$cameraType());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceType(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceType());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceSwVersion(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceSwVersion());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceHwVersion(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceHwVersion());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$wifiPsw(((CameraDeviceRealmProxyInterface) newObject).realmGet$wifiPsw());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$wifiSsid(((CameraDeviceRealmProxyInterface) newObject).realmGet$wifiSsid());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$p2pId(((CameraDeviceRealmProxyInterface) newObject).realmGet$p2pId());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$p2pPwd(((CameraDeviceRealmProxyInterface) newObject).realmGet$p2pPwd());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$p2pServerString(((CameraDeviceRealmProxyInterface) newObject).realmGet$p2pServerString());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$productType(((CameraDeviceRealmProxyInterface) newObject).realmGet$productType());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$userId(((CameraDeviceRealmProxyInterface) newObject).realmGet$userId());
            return realmObject;
        }
    }

    /**
     * Inserts without creating a proxy for the result, writing directly into the native table, and
     * returns the row index. A row that already has the same deviceSn is not updated;
     * throwDuplicatePrimaryKeyException is called instead. Null string fields are skipped, so the
     * new row keeps its initial values for them.
     */
    public static long insert(Realm realm, CameraDevice object, Map<RealmModel, Long> cache) {
        // An object already managed in this Realm file is not written again; its existing row
        // index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CameraDevice.class);
        // The native table pointer is fetched once and reused by every native call below.
        long tableNativePtr = table.getNativePtr();
        CameraDeviceColumnInfo columnInfo = (CameraDeviceColumnInfo) realm.schema.getColumnInfo(CameraDevice.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((CameraDeviceRealmProxyInterface) object).realmGet$deviceSn();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // For a new key the row is created with its key in the same call, so the key column is not
        // written separately.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
        } else {
            // Example: inserting two unmanaged objects both keyed "A1" creates the row for the
            // first and reaches this call for the second.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Caches the source object with its row index for the caller, right after the row exists.
        cache.put(object, rowIndex);
        String realmGet$deviceMac = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceMac();
        // A null value is skipped rather than written. Every write in the insert paths passes
        // false as the last argument.
        if (realmGet$deviceMac != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceMacIndex, rowIndex, realmGet$deviceMac, false);
        }
        String realmGet$deviceNick = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceNick();
        if (realmGet$deviceNick != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceNickIndex, rowIndex, realmGet$deviceNick, false);
        }
        String realmGet$cameraType = ((CameraDeviceRealmProxyInterface)object).realmGet$cameraType();
        if (realmGet$cameraType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, realmGet$cameraType, false);
        }
        String realmGet$deviceType = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceType();
        if (realmGet$deviceType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, realmGet$deviceType, false);
        }
        String realmGet$deviceSwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceSwVersion();
        if (realmGet$deviceSwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceSwVersionIndex, rowIndex, realmGet$deviceSwVersion, false);
        }
        String realmGet$deviceHwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceHwVersion();
        if (realmGet$deviceHwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceHwVersionIndex, rowIndex, realmGet$deviceHwVersion, false);
        }
        String realmGet$wifiPsw = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiPsw();
        if (realmGet$wifiPsw != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, realmGet$wifiPsw, false);
        }
        String realmGet$wifiSsid = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiSsid();
        if (realmGet$wifiSsid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wifiSsidIndex, rowIndex, realmGet$wifiSsid, false);
        }
        String realmGet$p2pId = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pId();
        if (realmGet$p2pId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.p2pIdIndex, rowIndex, realmGet$p2pId, false);
        }
        String realmGet$p2pPwd = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pPwd();
        if (realmGet$p2pPwd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.p2pPwdIndex, rowIndex, realmGet$p2pPwd, false);
        }
        String realmGet$p2pServerString = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pServerString();
        if (realmGet$p2pServerString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.p2pServerStringIndex, rowIndex, realmGet$p2pServerString, false);
        }
        // The two int fields are written unconditionally, since primitives have no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.productTypeIndex, rowIndex, ((CameraDeviceRealmProxyInterface)object).realmGet$productType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((CameraDeviceRealmProxyInterface)object).realmGet$userId(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, pointer, column info and key column are resolved once for
     * all objects. Objects already in the cache are skipped, so an instance repeated in the
     * iterator is inserted once. Objects already managed in this file are recorded with their row
     * index and not written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(CameraDevice.class);
        long tableNativePtr = table.getNativePtr();
        CameraDeviceColumnInfo columnInfo = (CameraDeviceColumnInfo) realm.schema.getColumnInfo(CameraDevice.class);
        long pkColumnIndex = table.getPrimaryKey();
        CameraDevice object = null;
        while (objects.hasNext()) {
            // The cast requires every element to be a CameraDevice; an element of another model
            // type throws ClassCastException.
            object = (CameraDevice) objects.next();
            if(!cache.containsKey(object)) {
                // An object managed in this same file is cached with its existing row index and
                // then skipped.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // The key is looked up against rows already in the table, including those created
                // earlier in this loop.
                String primaryKeyValue = ((CameraDeviceRealmProxyInterface) object).realmGet$deviceSn();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
                } else {
                    // A duplicate key, whether against stored rows or rows created earlier in this
                    // batch, ends the batch here. Rows inserted earlier in the loop have already
                    // been written.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Recorded so that later occurrences of the same instance fail the containsKey
                // test and are skipped.
                cache.put(object, rowIndex);
                String realmGet$deviceMac = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceMac();
                if (realmGet$deviceMac != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceMacIndex, rowIndex, realmGet$deviceMac, false);
                }
                String realmGet$deviceNick = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceNick();
                if (realmGet$deviceNick != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceNickIndex, rowIndex, realmGet$deviceNick, false);
                }
                String realmGet$cameraType = ((CameraDeviceRealmProxyInterface)object).realmGet$cameraType();
                if (realmGet$cameraType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, realmGet$cameraType, false);
                }
                String realmGet$deviceType = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceType();
                if (realmGet$deviceType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, realmGet$deviceType, false);
                }
                String realmGet$deviceSwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceSwVersion();
                if (realmGet$deviceSwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceSwVersionIndex, rowIndex, realmGet$deviceSwVersion, false);
                }
                String realmGet$deviceHwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceHwVersion();
                if (realmGet$deviceHwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceHwVersionIndex, rowIndex, realmGet$deviceHwVersion, false);
                }
                String realmGet$wifiPsw = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiPsw();
                if (realmGet$wifiPsw != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, realmGet$wifiPsw, false);
                }
                String realmGet$wifiSsid = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiSsid();
                if (realmGet$wifiSsid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wifiSsidIndex, rowIndex, realmGet$wifiSsid, false);
                }
                String realmGet$p2pId = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pId();
                if (realmGet$p2pId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.p2pIdIndex, rowIndex, realmGet$p2pId, false);
                }
                String realmGet$p2pPwd = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pPwd();
                if (realmGet$p2pPwd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.p2pPwdIndex, rowIndex, realmGet$p2pPwd, false);
                }
                String realmGet$p2pServerString = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pServerString();
                if (realmGet$p2pServerString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.p2pServerStringIndex, rowIndex, realmGet$p2pServerString, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.productTypeIndex, rowIndex, ((CameraDeviceRealmProxyInterface)object).realmGet$productType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((CameraDeviceRealmProxyInterface)object).realmGet$userId(), false);
            }
        }
    }

    /**
     * Like insert, but a row with the same deviceSn is reused instead of rejected, and every field
     * is written, nulls included, so the row ends up matching the source. Returns the row index.
     */
    public static long insertOrUpdate(Realm realm, CameraDevice object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CameraDevice.class);
        long tableNativePtr = table.getNativePtr();
        CameraDeviceColumnInfo columnInfo = (CameraDeviceColumnInfo) realm.schema.getColumnInfo(CameraDevice.class);
        long pkColumnIndex = table.getPrimaryKey();
        // A null key matches the first row whose key is null, so that row is reused rather than a
        // second null-keyed row being created.
        String primaryKeyValue = ((CameraDeviceRealmProxyInterface) object).realmGet$deviceSn();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row; a row that was found is overwritten in place.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
        }
        // Cached with the reused or new row index before any field is written.
        cache.put(object, rowIndex);
        String realmGet$deviceMac = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceMac();
        if (realmGet$deviceMac != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceMacIndex, rowIndex, realmGet$deviceMac, false);
        } else {
            // Explicit null write: unlike insert, a null source field clears any existing value.
            // Example: a row whose deviceMac is "x" ends with null here when the source's
            // deviceMac is null.
            Table.nativeSetNull(tableNativePtr, columnInfo.deviceMacIndex, rowIndex, false);
        }
        String realmGet$deviceNick = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceNick();
        if (realmGet$deviceNick != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceNickIndex, rowIndex, realmGet$deviceNick, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deviceNickIndex, rowIndex, false);
        }
        String realmGet$cameraType = ((CameraDeviceRealmProxyInterface)object).realmGet$cameraType();
        if (realmGet$cameraType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, realmGet$cameraType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, false);
        }
        String realmGet$deviceType = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceType();
        if (realmGet$deviceType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, realmGet$deviceType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, false);
        }
        String realmGet$deviceSwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceSwVersion();
        if (realmGet$deviceSwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceSwVersionIndex, rowIndex, realmGet$deviceSwVersion, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deviceSwVersionIndex, rowIndex, false);
        }
        String realmGet$deviceHwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceHwVersion();
        if (realmGet$deviceHwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceHwVersionIndex, rowIndex, realmGet$deviceHwVersion, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deviceHwVersionIndex, rowIndex, false);
        }
        String realmGet$wifiPsw = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiPsw();
        if (realmGet$wifiPsw != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, realmGet$wifiPsw, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, false);
        }
        String realmGet$wifiSsid = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiSsid();
        if (realmGet$wifiSsid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wifiSsidIndex, rowIndex, realmGet$wifiSsid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wifiSsidIndex, rowIndex, false);
        }
        String realmGet$p2pId = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pId();
        if (realmGet$p2pId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.p2pIdIndex, rowIndex, realmGet$p2pId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.p2pIdIndex, rowIndex, false);
        }
        String realmGet$p2pPwd = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pPwd();
        if (realmGet$p2pPwd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.p2pPwdIndex, rowIndex, realmGet$p2pPwd, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.p2pPwdIndex, rowIndex, false);
        }
        String realmGet$p2pServerString = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pServerString();
        if (realmGet$p2pServerString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.p2pServerStringIndex, rowIndex, realmGet$p2pServerString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.p2pServerStringIndex, rowIndex, false);
        }
        // The int fields are written unconditionally, as in insert.
        Table.nativeSetLong(tableNativePtr, columnInfo.productTypeIndex, rowIndex, ((CameraDeviceRealmProxyInterface)object).realmGet$productType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((CameraDeviceRealmProxyInterface)object).realmGet$userId(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same resolve-once setup and the same cache and skip
     * rules as the batch insert. Rows with matching keys are overwritten instead of raising a
     * duplicate error.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(CameraDevice.class);
        long tableNativePtr = table.getNativePtr();
        CameraDeviceColumnInfo columnInfo = (CameraDeviceColumnInfo) realm.schema.getColumnInfo(CameraDevice.class);
        long pkColumnIndex = table.getPrimaryKey();
        CameraDevice object = null;
        while (objects.hasNext()) {
            object = (CameraDevice) objects.next();
            // An object already in the cache, from earlier in this run or from an earlier call
            // sharing the map, is not written again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((CameraDeviceRealmProxyInterface) object).realmGet$deviceSn();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // Two distinct source objects with the same key in one batch both land on one row,
                // and the values of the later one win.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$deviceMac = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceMac();
                if (realmGet$deviceMac != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceMacIndex, rowIndex, realmGet$deviceMac, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deviceMacIndex, rowIndex, false);
                }
                String realmGet$deviceNick = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceNick();
                if (realmGet$deviceNick != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceNickIndex, rowIndex, realmGet$deviceNick, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deviceNickIndex, rowIndex, false);
                }
                String realmGet$cameraType = ((CameraDeviceRealmProxyInterface)object).realmGet$cameraType();
                if (realmGet$cameraType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, realmGet$cameraType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, false);
                }
                String realmGet$deviceType = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceType();
                if (realmGet$deviceType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, realmGet$deviceType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, false);
                }
                String realmGet$deviceSwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceSwVersion();
                if (realmGet$deviceSwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceSwVersionIndex, rowIndex, realmGet$deviceSwVersion, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deviceSwVersionIndex, rowIndex, false);
                }
                String realmGet$deviceHwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceHwVersion();
                if (realmGet$deviceHwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceHwVersionIndex, rowIndex, realmGet$deviceHwVersion, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deviceHwVersionIndex, rowIndex, false);
                }
                String realmGet$wifiPsw = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiPsw();
                if (realmGet$wifiPsw != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, realmGet$wifiPsw, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, false);
                }
                String realmGet$wifiSsid = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiSsid();
                if (realmGet$wifiSsid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wifiSsidIndex, rowIndex, realmGet$wifiSsid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wifiSsidIndex, rowIndex, false);
                }
                String realmGet$p2pId = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pId();
                if (realmGet$p2pId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.p2pIdIndex, rowIndex, realmGet$p2pId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.p2pIdIndex, rowIndex, false);
                }
                String realmGet$p2pPwd = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pPwd();
                if (realmGet$p2pPwd != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.p2pPwdIndex, rowIndex, realmGet$p2pPwd, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.p2pPwdIndex, rowIndex, false);
                }
                String realmGet$p2pServerString = ((CameraDeviceRealmProxyInterface)object).realmGet$p2pServerString();
                if (realmGet$p2pServerString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.p2pServerStringIndex, rowIndex, realmGet$p2pServerString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.p2pServerStringIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.productTypeIndex, rowIndex, ((CameraDeviceRealmProxyInterface)object).realmGet$productType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.userIdIndex, rowIndex, ((CameraDeviceRealmProxyInterface)object).realmGet$userId(), false);
            }
        }
    }

    /**
     * Produces an unmanaged CameraDevice holding the current values of a managed one, within a
     * depth limit. It returns null when realmObject is null or currentDepth exceeds maxDepth. The
     * cache maps each managed object to its copy and the smallest depth at which it was copied.
     */
    public static CameraDevice createDetachedCopy(CameraDevice realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0 the top object at depth 0 is copied, and any call with
        // currentDepth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CameraDevice unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CameraDevice();
            // Cached before the fields are copied, together with the depth at which this copy was
            // made.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // When the object was already copied at the same or a smaller depth, the earlier
                // copy is returned unchanged. Example: cached at depth 1 and requested at depth 2,
                // the cached copy is returned.
                return (CameraDevice)cachedObject.object;
            }
            // When requested at a smaller depth than before, the cached copy is refilled below and
            // its minDepth lowered, e.g. from 2 to 1.
            unmanagedObject = (CameraDevice)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceSn(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceSn());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceMac(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceMac());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceNick(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceNick());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$cameraType(((CameraDeviceRealmProxyInterface) realmObject).realmGet$cameraType());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceType(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceType());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceSwVersion(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceSwVersion());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceHwVersion(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceHwVersion());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$wifiPsw(((CameraDeviceRealmProxyInterface) realmObject).realmGet$wifiPsw());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$wifiSsid(((CameraDeviceRealmProxyInterface) realmObject).realmGet$wifiSsid());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$p2pId(((CameraDeviceRealmProxyInterface) realmObject).realmGet$p2pId());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$p2pPwd(((CameraDeviceRealmProxyInterface) realmObject).realmGet$p2pPwd());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$p2pServerString(((CameraDeviceRealmProxyInterface) realmObject).realmGet$p2pServerString());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$productType(((CameraDeviceRealmProxyInterface) realmObject).realmGet$productType());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$userId(((CameraDeviceRealmProxyInterface) realmObject).realmGet$userId());
        // All fourteen fields are copied, deviceSn included, so the detached object carries its
        // key.
        return unmanagedObject;
    }

    /**
     * Overwrites every field except deviceSn on a managed object from the source, through the
     * post-construction setters, so null strings clear values and ints are always written.
     * deviceSn is left alone because the lookup already matched it and its setter would throw.
     * Returns the same managed object it was given.
     */
    static CameraDevice update(Realm realm, CameraDevice realmObject, CameraDevice newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceMac(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceMac());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceNick(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceNick());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$cameraType(((CameraDeviceRealmProxyInterface) newObject).realmGet$cameraType());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceType(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceType());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceSwVersion(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceSwVersion());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceHwVersion(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceHwVersion());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$wifiPsw(((CameraDeviceRealmProxyInterface) newObject).realmGet$wifiPsw());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$wifiSsid(((CameraDeviceRealmProxyInterface) newObject).realmGet$wifiSsid());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$p2pId(((CameraDeviceRealmProxyInterface) newObject).realmGet$p2pId());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$p2pPwd(((CameraDeviceRealmProxyInterface) newObject).realmGet$p2pPwd());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$p2pServerString(((CameraDeviceRealmProxyInterface) newObject).realmGet$p2pServerString());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$productType(((CameraDeviceRealmProxyInterface) newObject).realmGet$productType());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$userId(((CameraDeviceRealmProxyInterface) newObject).realmGet$userId());
        return realmObject;
    }

    /**
     * Renders each field as {name:value} in field order, comma-separated inside "CameraDevice =
     * proxy[...]", with null strings printed as the text null. Example: "CameraDevice =
     * proxy[{deviceSn:A1},{deviceMac:null},...,{userId:7}]".
     */
    @Override
    public String toString() {
        // Checked first because the getters below call checkIfValid. An invalid object, for
        // example one on a closed Realm or a deleted row, gives this fixed text instead of an
        // exception.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CameraDevice = proxy[");
        stringBuilder.append("{deviceSn:");
        // Each string getter runs twice, once for the null test and once for the value, and both
        // calls read the row.
        stringBuilder.append(realmGet$deviceSn() != null ? realmGet$deviceSn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceMac:");
        stringBuilder.append(realmGet$deviceMac() != null ? realmGet$deviceMac() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceNick:");
        stringBuilder.append(realmGet$deviceNick() != null ? realmGet$deviceNick() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cameraType:");
        stringBuilder.append(realmGet$cameraType() != null ? realmGet$cameraType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceType:");
        stringBuilder.append(realmGet$deviceType() != null ? realmGet$deviceType() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceSwVersion:");
        stringBuilder.append(realmGet$deviceSwVersion() != null ? realmGet$deviceSwVersion() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceHwVersion:");
        stringBuilder.append(realmGet$deviceHwVersion() != null ? realmGet$deviceHwVersion() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wifiPsw:");
        stringBuilder.append(realmGet$wifiPsw() != null ? realmGet$wifiPsw() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wifiSsid:");
        stringBuilder.append(realmGet$wifiSsid() != null ? realmGet$wifiSsid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{p2pId:");
        stringBuilder.append(realmGet$p2pId() != null ? realmGet$p2pId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{p2pPwd:");
        stringBuilder.append(realmGet$p2pPwd() != null ? realmGet$p2pPwd() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{p2pServerString:");
        stringBuilder.append(realmGet$p2pServerString() != null ? realmGet$p2pServerString() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{productType:");
        // The int fields are appended directly and have no null case.
        stringBuilder.append(realmGet$productType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes this proxy's binding to the static helpers, which read its Realm and Row to
     * recognise objects that are already managed.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes identity in storage rather than field values: Realm file path, table name and row
     * index. Two proxies on the same row hash the same even when they are different Java objects,
     * and editing a field leaves the hash unchanged.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        // A null path or table name contributes 0 rather than failing.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int. For an index below 2^32, such as 5, the high
        // half is zero and 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two objects are equal when both are this exact proxy class and point to the same row of the
     * same table in the same Realm file, which is consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an unmanaged CameraDevice or any other subclass
        // compares unequal.
        if (o == null || getClass() != o.getClass()) return false;

        CameraDeviceRealmProxy aCameraDevice = (CameraDeviceRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCameraDevice.proxyState.getRealm$realm().getPath();
        // Null-tolerant comparison: two null paths count as equal, but a null and a non-null path
        // do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCameraDevice.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table but a different row index means a different object.
        if (proxyState.getRow$realm().getIndex() != aCameraDevice.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * The internal table name, made of the model name with the class_ prefix; validateTable looks
     * up the same string.
     */
    public static String getTableName() {
        return "class_CameraDevice";
    }
}
