-- Stand-in for the repository's schema: the tables and views that the project's SQL and the
-- stand-in services read and write, created by RepositoryConnection in an empty H2 database
-- (Oracle mode). Statements are separated by ';'.
CREATE TABLE sdd_repository_settings (name VARCHAR2(30) PRIMARY KEY, val VARCHAR2(100));
INSERT INTO sdd_repository_settings VALUES ('VERSION_FORMAT', 'VLABEL');
-- Tables that hold repository objects; kind: 'P' primary access, 'S' secondary (owned child),
-- 'C' container (members are objects of their own).
CREATE TABLE rm_sql_tables (irid NUMBER(38) PRIMARY KEY, table_name VARCHAR2(30) NOT NULL, kind CHAR(1) DEFAULT 'P');
CREATE TABLE rm_element_types (id NUMBER(38) PRIMARY KEY, irid NUMBER(38), name VARCHAR2(30), icon VARCHAR2(30), table_irid NUMBER(38));
CREATE VIEW i$rm_element_types AS SELECT * FROM rm_element_types;
CREATE TABLE rm_element_type_extensions (for_type NUMBER(38), nls_name VARCHAR2(100));
-- Property definitions of a table's elements; kind: 'V' value, 'T' multi-line text, 'R' reference
-- (the value is the irid of an object in ref_table_irid).
CREATE TABLE rm_properties (table_irid NUMBER(38), name VARCHAR2(30), nls_name VARCHAR2(100), seq NUMBER(6),
  kind CHAR(1) DEFAULT 'V', ref_table_irid NUMBER(38), displayed CHAR(1) DEFAULT 'Y', descriptor CHAR(1) DEFAULT 'N');
CREATE TABLE i$sdd_branches (branch_id NUMBER(38) PRIMARY KEY, name VARCHAR2(100));
CREATE TABLE i$sdd_object_versions (irid NUMBER(38), ivid NUMBER(38) PRIMARY KEY, name VARCHAR2(256), vlabel VARCHAR2(100),
  logical_type_id NUMBER(38), table_irid NUMBER(38), branch_id NUMBER(38), checked_out CHAR(1) DEFAULT 'N');
-- Version graph; edge_kind: 'S' to_ivid succeeds from_ivid, 'M' from_ivid was merged into to_ivid,
-- 'T' to_ivid is the tip of branch_id.
CREATE TABLE sdd_version_associations (irid NUMBER(38), from_ivid NUMBER(38), to_ivid NUMBER(38), branch_id NUMBER(38),
  edge_kind CHAR(1), notes VARCHAR2(2000));
CREATE TABLE i$sdd_folder_members (folder_reference NUMBER(38), member_object NUMBER(38));
CREATE TABLE i$sdd_files (irid NUMBER(38), ivid NUMBER(38) PRIMARY KEY, name VARCHAR2(256), kind VARCHAR2(1) DEFAULT 'B',
  crc VARCHAR2(20), contents_blob BLOB);
CREATE TABLE i$sdd_file_registry (rule VARCHAR2(30), pattern VARCHAR2(256), description VARCHAR2(256));
-- name is INVISIBLE: read by name only, not part of SELECT * or of an insert without a column list.
CREATE TABLE i$sdd_configurations (irid NUMBER(38), ivid NUMBER(38) PRIMARY KEY, name VARCHAR2(256) INVISIBLE);
CREATE VIEW sdd_configurations AS SELECT * FROM i$sdd_configurations;
CREATE TABLE i$sdd_configuration_members (config_ivid NUMBER(38), object_irid NUMBER(38), object_ivid NUMBER(38));
CREATE VIEW sdd_configuration_members AS SELECT * FROM i$sdd_configuration_members;
CREATE TABLE sdd_workareas (irid NUMBER(38) PRIMARY KEY, name VARCHAR2(256), spec VARCHAR2(4000));
CREATE TABLE i$sdd_wa_context (workarea_irid NUMBER(38), object_ivid NUMBER(38), wastebasket CHAR(1) DEFAULT 'N');
-- Element data: one row per element in a version of its primary object (obj_ivid); a child keeps
-- its irid in every version, parent_irid names the owning element.
CREATE TABLE sdd_elements (irid NUMBER(38), obj_ivid NUMBER(38), parent_irid NUMBER(38), table_irid NUMBER(38), seq NUMBER(6),
  PRIMARY KEY (irid, obj_ivid));
CREATE TABLE sdd_element_props (irid NUMBER(38), obj_ivid NUMBER(38), name VARCHAR2(30), val VARCHAR2(4000),
  PRIMARY KEY (irid, obj_ivid, name));
-- Package functions the project's SQL calls.
CREATE SCHEMA jr_name;
CREATE ALIAS jr_name.get_path FOR 'oracle.repos.services.connection.RepositoryFunctions.getPath';
CREATE ALIAS jr_name.get_path_no_context FOR 'oracle.repos.services.connection.RepositoryFunctions.getPathNoContext';
