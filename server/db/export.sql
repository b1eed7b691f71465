-- The tables of the table export (metadata.export.Export): what a type of object exports
-- (exportsequence: its sequence of instructions; exportinstruction: each table of the sequence,
-- its rows' condition, natural key and relations), the tables' keys (tabledefinition) and the
-- names of the export's temporary tables (tmpTables: a key the database makes a name unique by).
-- The rows are a user's: which types export which tables. Statements end with ";" at the end of
-- a line.
CREATE TABLE IF NOT EXISTS exportsequence (
  type VARCHAR(100) NOT NULL,
  sequencename VARCHAR(100) NOT NULL,
  sequenceorder INT NULL,
  PRIMARY KEY (type)
);
CREATE TABLE IF NOT EXISTS exportinstruction (
  ExportInstruction_key INT NOT NULL AUTO_INCREMENT,
  ExportSeqName VARCHAR(100) NOT NULL,
  TableName VARCHAR(100) NOT NULL,
  DefaultWhereClause TEXT NULL,
  ExportOrder INT NOT NULL,
  ExportType VARCHAR(30) NULL,
  ImportOrder INT NULL,
  NaturalKeyCol VARCHAR(255) NULL,
  NaturalKeyView VARCHAR(100) NULL,
  ForeignExportOrder INT NULL,
  OtherNaturalKeyCol VARCHAR(255) NULL,
  OtherTableSequence VARCHAR(100) NULL,
  RelationshipName VARCHAR(100) NULL,
  OtherExportOrder INT NULL,
  OtherRelationshipName VARCHAR(100) NULL,
  OtherTableName VARCHAR(100) NULL,
  MaterializeFlag SMALLINT NULL,
  PRIMARY KEY (ExportInstruction_key)
);
CREATE TABLE IF NOT EXISTS tabledefinition (
  name VARCHAR(100) NOT NULL,
  primarykeycol VARCHAR(100) NOT NULL,
  istoplevel SMALLINT NULL,
  PRIMARY KEY (name)
);
CREATE TABLE IF NOT EXISTS tmpTables (
  tmpTables_key INT NOT NULL AUTO_INCREMENT,
  Name VARCHAR(30) NULL,
  PRIMARY KEY (tmpTables_key)
);
