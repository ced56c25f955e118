-- Tables the gallery auto-uploader reads and writes (MariaDB); loading it again leaves
-- existing tables as they are.

CREATE TABLE IF NOT EXISTS users (
	ID integer PRIMARY KEY,
	UserID varchar(64) NOT NULL,
	Description varchar(255),
	create_status integer NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS create_online_category (
	id integer PRIMARY KEY,
	users_id integer NOT NULL,
	title varchar(255),
	is_deleted integer NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS create_online_image (
	id integer PRIMARY KEY,
	users_id integer NOT NULL,
	category_id integer NOT NULL,
	server_file_name varchar(255) NOT NULL,
	original_file_name varchar(255),
	is_cover integer NOT NULL DEFAULT 0,
	user_rotation integer NOT NULL DEFAULT 0,
	sort_index integer NOT NULL DEFAULT 0,
	is_deleted integer NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS contact (
	id integer PRIMARY KEY,
	first_name varchar(64),
	last_name varchar(64),
	email varchar(255)
);

CREATE TABLE IF NOT EXISTS customers (
	id integer PRIMARY KEY,
	contact_id integer
);

CREATE TABLE IF NOT EXISTS users_bride_link (
	gallery_eventid varchar(64) NOT NULL,
	photographer_customers_id integer,
	bride_customers_id integer
);
