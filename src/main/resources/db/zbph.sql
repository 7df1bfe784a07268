-- [ZBPH-SUPPORT] Excel export templates: name (templateDir/<name>.xlsx) -> table of the data
CREATE TABLE IF NOT EXISTS tb_zbph_excel_template (
    f_id varchar(64) PRIMARY KEY,
    f_name varchar(255) NOT NULL UNIQUE,
    f_tablename varchar(255)
);
