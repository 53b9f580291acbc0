CREATE TABLE IF NOT EXISTS admin (
    id INT AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS permission_setting (
    id INT PRIMARY KEY,
    house_status_management VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS house (
    id INT AUTO_INCREMENT PRIMARY KEY,
    room_name VARCHAR(64),
    room_type VARCHAR(64),
    price DECIMAL(10, 2)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS house_price (
    id INT AUTO_INCREMENT PRIMARY KEY,
    house_id INT,
    set_date VARCHAR(64),
    price DECIMAL(10, 2)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS house_number (
    id INT AUTO_INCREMENT PRIMARY KEY,
    house_id INT,
    room_number VARCHAR(32),
    house_status INT,
    electric_type VARCHAR(8),
    electric_equipment_id INT,
    water_equipment_id INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS house_number_state (
    id INT AUTO_INCREMENT PRIMARY KEY,
    house_number_id INT,
    status INT,
    start_time DATETIME,
    end_time DATETIME,
    order_number VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS house_lock (
    id INT AUTO_INCREMENT PRIMARY KEY,
    house_number_id INT,
    equipment_type VARCHAR(64),
    equipment_state VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS electric_equipment (
    id INT AUTO_INCREMENT PRIMARY KEY,
    room_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS water_equipment (
    id INT AUTO_INCREMENT PRIMARY KEY,
    room_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user_name VARCHAR(64),
    phone VARCHAR(32),
    card_number VARCHAR(64),
    user_menu_id VARCHAR(8),
    fingerprint TEXT,
    id_card VARCHAR(32),
    id_card_information TEXT,
    open_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS house_order (
    id INT AUTO_INCREMENT PRIMARY KEY,
    order_number VARCHAR(64),
    house_order_number INT,
    order_status VARCHAR(8),
    order_channel VARCHAR(8),
    house_id INT,
    house_number_id INT,
    live_users_id INT,
    reserve_name VARCHAR(64),
    reserve_phone VARCHAR(32),
    reserve_live_time DATETIME,
    reserve_leave_time DATETIME,
    live_name VARCHAR(64),
    live_time DATETIME,
    leave_time DATETIME,
    live_day VARCHAR(8),
    price DECIMAL(10, 2),
    pay_price DECIMAL(10, 2),
    electric_cost DECIMAL(10, 2),
    electric_consume DECIMAL(10, 2),
    water_cost DECIMAL(10, 2),
    water_consume DECIMAL(10, 2),
    pay_type VARCHAR(16),
    create_by VARCHAR(64),
    update_by VARCHAR(64),
    remark VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS house_order_bill (
    id INT AUTO_INCREMENT PRIMARY KEY,
    hotel_order_id INT,
    start_of_water VARCHAR(32),
    start_of_electric VARCHAR(32)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS unlocking (
    id INT AUTO_INCREMENT PRIMARY KEY,
    lock_user_id VARCHAR(64),
    lock_status VARCHAR(8),
    luid VARCHAR(64),
    order_number VARCHAR(64),
    house_number_id INT,
    start_time VARCHAR(32),
    end_time VARCHAR(32),
    pass_word VARCHAR(32)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS operating_record (
    id INT AUTO_INCREMENT PRIMARY KEY,
    room_number VARCHAR(32),
    operator_name VARCHAR(64),
    data_time DATETIME,
    type VARCHAR(32),
    content VARCHAR(255)
) DEFAULT CHARSET = utf8mb4;
